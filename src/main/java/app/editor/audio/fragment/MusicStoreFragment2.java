/*
 * Shows the online music store as one tab per category, each backed by its own
 * NetMusicListFragment2 held in the child fragment manager. onCreateView creates the per-category
 * fragments once, keyed by display name, then builds the tabs and shows the first category.
 * Selecting a tab switches the visible child by hiding the old one and showing, or first adding,
 * the new one. currentCategory tracks the shown tab, so requestRefresh and leaving the pager page
 * stop playback only in that category's list.
 */
package app.editor.audio.fragment;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.core.AppContext;
import app.editor.base.EditBaseFragment;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.ui.wiget.NetWorkErrorLayout;
import com.google.android.material.tabs.TabLayout;
import com.trailblazer.supercut.R;

import java.util.HashMap;
import java.util.Map;

public class MusicStoreFragment2 extends EditBaseFragment {
    private TabLayout tabLayout;
    /**
     * Request values sent as the "category" argument, paired by index with the display names in
     * categoryNames.
     */
    private String[] categoryKeys = {"Comedy", "Electronic", "Epic", "Percussion",
            "Romantic", "Upbeat", "World Music", "Chill", "Fantasy"};
    /**
     * Read from the app resources when the fragment is constructed, so the application context
     * must already exist at that point.
     */
    private String[] categoryNames = AppContext.getContext().getResources().getStringArray(R.array.music_category_list);

    private String currentCategory;
    /**
     * Keyed by display name because tab selection looks fragments up by tab text; duplicate names
     * would keep only the last fragment.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();

    private Fragment currentFragment;

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        refreshCurrent();
    }

    /**
     * Only the shown category's list is refreshed, which stops its player; the other categories
     * are left as they are.
     */
    private void refreshCurrent() {
        if (!TextUtils.isEmpty(currentCategory) && fragmentMap.get(currentCategory) != null) {
            ((NetMusicListFragment2) fragmentMap.get(currentCategory)).requestRefresh();
        }
    }

    private void initFragments() {
        if (fragmentMap.isEmpty()) {
            for (int i = 0; i < categoryNames.length; i++) {
                NetMusicListFragment2 fragment = new NetMusicListFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("category", categoryKeys[i]);
                fragment.setArguments(bundle);
                fragmentMap.put(categoryNames[i], fragment);
            }
        }
        // Reset on every view creation because the new TabLayout starts at the first tab.
        currentCategory = categoryNames[0];
    }

    /**
     * The pager adapter calls this when the page changes. changed is computed before super updates
     * the hint, and playback stops only when a resumed fragment has just lost visibility.
     */
    @Override
    public void setUserVisibleHint(boolean hidden) {
        boolean changed = hidden != getUserVisibleHint();
        super.setUserVisibleHint(hidden);
        if (isResumed() && changed) {
            if (!getUserVisibleHint()) {
                refreshCurrent();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ve_music_net_store_layout, container, false);
        initFragments();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        FrameLayout container = view.findViewById(R.id.music_store_container);
        NetWorkErrorLayout errorLayout = view.findViewById(R.id.network_error);
        tabLayout = view.findViewById(R.id.music_store_tab);
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is a categoryNames entry, so it is also the fragmentMap key; each
                // selection also records a statistics event.
                currentCategory = tab.getText().toString();
                StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"music", "sort"});
                showFragment(fragmentMap.get(currentCategory));
            }
        });
        for (int i = 0; i < categoryNames.length; i++) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(categoryNames[i]);
            tabLayout.addTab(tabItem);
        }
        // showFragment ignores the fragment already shown, so this call does nothing if selecting
        // the first added tab has already displayed it.
        showFragment(fragmentMap.get(categoryNames[0]));
    }

    /**
     * fragment must be non-null. Switching to the current fragment is a no-op. Each fragment is
     * added to music_store_container only when the isAdded() check routes it there, and later switches
     * reuse it.
     */
    private void showFragment(Fragment fragment) {
        // Hiding the old child and showing the new one share one transaction, so both take effect
        // together.
        if (currentFragment != fragment) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                t.hide(currentFragment);
            }
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                t.add(R.id.music_store_container, fragment);
                t.show(fragment);
                t.commit();
            } else {
                t.show(fragment);
                t.commit();
            }
        }
    }
}
