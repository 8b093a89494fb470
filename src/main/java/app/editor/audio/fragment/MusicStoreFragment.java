/*
 * Shows a tabbed store of sound categories, each backed by its own NetMusicListFragment child.
 * initCategories builds one child per category title, passes the matching key as the "category"
 * argument, and stores the child in fragmentMap under the title. initViews then makes one tab per
 * title. Selecting a tab looks up the child by the tab's text and swaps it in with
 * replaceFragment. currentCategory tracks the selected title, so requestRefresh and hiding this
 * page can forward a refresh to that child.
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

import com.google.android.material.tabs.TabLayout;
import com.trailblazer.supercut.R;

import java.util.HashMap;
import java.util.Map;

public class MusicStoreFragment extends EditBaseFragment {
    public String currentCategory;
    public Fragment currentFragment;
    public TabLayout tabLayout;
    /**
     * This array is parallel to categoryTitles by index, so title i gets key i. The titles array
     * must not be longer than this one, or initCategories throws.
     */
    public String[] categoryKeys = {"Weapons", "Funny", "Tension", "Musical", "Title", "Credits", "Practical", "Laughter", "Effects", "Transitions"};
    /**
     * Read at construction, so the application context must be ready before this fragment is
     * created. These localized strings serve both as tab labels and as fragmentMap keys.
     */
    public String[] categoryTitles = AppContext.getContext().getResources().getStringArray(R.array.music_effect_category_list);
    public Map<String, Fragment> fragmentMap = new HashMap<>();


    @Override
    public void requestRefresh() {
        super.requestRefresh();
        refreshCurrentFragment();
    }


    public final void refreshCurrentFragment() {
        // Every value in fragmentMap is created as a NetMusicListFragment, so the cast holds. An
        // empty category or a title with no entry skips the refresh.
        if (!TextUtils.isEmpty(currentCategory) && fragmentMap.get(currentCategory) != null) {
            ((NetMusicListFragment) fragmentMap.get(currentCategory)).requestRefresh();
        }
    }

    public final void initCategories() {
        // The map is built only once. When the view is recreated, the existing children are
        // reused, but currentCategory is still reset to the first title. An empty titles array
        // throws at categoryTitles[0].
        if (fragmentMap.isEmpty()) {
            for (int i = 0; i < categoryTitles.length; i++) {
                Fragment musicListFragment = new NetMusicListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category", categoryKeys[i]);
                musicListFragment.setArguments(bundle);
                fragmentMap.put(categoryTitles[i], musicListFragment);
            }
        }
        currentCategory = categoryTitles[0];
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        // Only react when the state actually changed while resumed
        boolean difference = menuVisible != getUserVisibleHint();
        // The hint is compared before super changes it, so the refresh fires only when a resumed
        // page goes from visible to hidden.
        super.setUserVisibleHint(menuVisible);
        if (isResumed() && difference && !getUserVisibleHint()) {
            refreshCurrentFragment();
        }
    }

    public final void replaceFragment(Fragment changeToFragment) {
        // This identity check stops the child already in view from being hidden and shown again.
        if (currentFragment == changeToFragment) return;
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            beginTransaction.hide(currentFragment);
        }
        currentFragment = changeToFragment;
        // A child is added to music_store_container only the first time; later switches just hide
        // and show, so each category keeps its fragment. For example, going from Funny to Tension
        // the first time hides Funny, then adds and shows Tension; going back hides Tension and
        // shows Funny.
        if (!changeToFragment.isAdded()) {
            beginTransaction.add(R.id.music_store_container, changeToFragment);
            beginTransaction.show(changeToFragment);
            beginTransaction.commit();
        } else {
            beginTransaction.show(changeToFragment);
            beginTransaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ve_music_net_store_layout, container, false);
        initCategories();
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View rootView) {
        FrameLayout musicContainer = rootView.findViewById(R.id.music_store_container);
        tabLayout = rootView.findViewById(R.id.music_store_tab);
        // A zero height hides the selected-tab underline.
        tabLayout.setSelectedTabIndicatorHeight(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is the title set below, which is also the fragmentMap key.
                currentCategory = tab.getText().toString();
                StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"effects", "sort"});
                replaceFragment(fragmentMap.get(currentCategory));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        // Adding the first tab to an empty TabLayout selects it and fires the listener above,
        // which is why the listener is registered before the tabs are added.
        for (int i = 0; i < categoryTitles.length; i++) {
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(categoryTitles[i]);
            tabLayout.addTab(tabItem);
        }
        // If that selection has already shown the first child, replaceFragment returns at its
        // identity check.
        replaceFragment(fragmentMap.get(categoryTitles[0]));
    }
}
