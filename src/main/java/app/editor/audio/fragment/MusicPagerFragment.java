/*
 * Hosts a three-page audio picker: a ViewPager holding the music store, local music and
 * sound-effect fragments, with a tab strip bound to it. onCreateView fills the titles list, reads
 * the start page from the "pos" argument, builds the child fragments once, and then wires up the
 * pager and the indicator. The titles and fragments lists are shared by reference with the pager
 * adapter and the navigator adapter, so their order sets the page order. Showing the fragment
 * again re-reads "pos" and jumps to that page, and requestRefresh and the close button pass a
 * refresh down to every child that exists.
 */
package app.editor.audio.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.edit.event.CounterHolder;
import app.editor.base.EditBaseFragment;
import com.syrovio.editor.editor.ui.wiget.indicator.IndicatorHelper;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorTitle;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.PagerIndicator;

import com.syrovio.editor.editor.ui.wiget.indicator.MagicIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.CommonNavigator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MusicPagerFragment extends EditBaseFragment {
    private MagicIndicator indicator;

    /**
     * The same list object is handed to MusicPagerAdapter and read by the navigator adapter, so
     * clearing and refilling it in onCreateView changes both the page count and the tab count.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Index i must hold the fragment for titles index i; initFragments fills it only once, so
     * later view creations reuse the same child instances.
     */
    private List<EditBaseFragment> fragments = new ArrayList<>();

    private ImageView closeButton;
    private ViewPager viewPager;
    private MusicPagerAdapter pagerAdapter;

    private MusicStoreFragment soundEffectsFragment;
    private MusicStoreFragment2 storeFragment;
    private LocalMusicFragment myMusicFragment;

    /**
     * Page to show; it starts at 0 and keeps its last value when the arguments lack "pos".
     */
    private int currentPosition;

    /**
     * The refresh fans out to each child that exists; the null checks cover a call made before
     * onCreateView has built the children.
     */
    @Override
    public void requestRefresh() {
        super.requestRefresh();
        if (storeFragment != null) {
            storeFragment.requestRefresh();
        }
        if (myMusicFragment != null) {
            myMusicFragment.requestRefresh();
        }
        if (soundEffectsFragment != null) {
            soundEffectsFragment.requestRefresh();
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("pos")) {
            currentPosition = bundle.getInt("pos");
        }
    }

    /**
     * Each child is created only if absent, and the list is filled only when empty, so a second
     * onCreateView neither duplicates pages nor replaces fragments the child FragmentManager may
     * already hold. The add order store, my music, sound effects matches the title order set in
     * onCreateView.
     */
    private void initFragments() {
        if (storeFragment == null) {
            storeFragment = new MusicStoreFragment2();
        }
        if (myMusicFragment == null) {
            myMusicFragment = new LocalMusicFragment();
        }
        if (soundEffectsFragment == null) {
            soundEffectsFragment = new MusicStoreFragment();
        }
        if (fragments.isEmpty()) {
            fragments.add(storeFragment);
            fragments.add(myMusicFragment);
            fragments.add(soundEffectsFragment);
        }
    }

    private void initViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        // Closing posts a CounterHolder event to the default EventBus and then refreshes all the
        // children.
        closeButton.setOnClickListener(v -> {
            EventBus.getDefault().post(new CounterHolder(6));
            requestRefresh();
        });

        viewPager = view.findViewById(R.id.filter_main_pager);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), titles, fragments);
        // With three pages, a limit of 2 keeps every page alive: from page 0 the other pages are 1
        // and 2 away, so no child view is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        initIndicator(view);
    }

    /**
     * When the fragment is shown again after being hidden, the arguments are re-read so that a
     * caller can update "pos" and the pager jumps there; viewPager is still null before the first
     * view exists.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadArguments();
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cleared first because the list outlives the view; without this a recreated view would
        // hold six titles instead of three.
        titles.clear();
        titles.add(getString(R.string.txt_music));
        titles.add(getString(R.string.my_music));
        titles.add(getString(R.string.txt_sourd_effects));
        View view = inflater.inflate(R.layout.fragment_ve_music_store_pager_layout, container, false);
        // The order is arguments, then fragments, then views, because initViews builds the adapter
        // from the filled lists and initIndicator uses currentPosition.
        loadArguments();
        initFragments();
        initViews(view);
        return view;
    }

    private void initIndicator(View view) {
        indicator = view.findViewById(R.id.filter_indicator);
        indicator.setBackgroundColor(Color.parseColor("#1F1F1F"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public NavigatorTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new SimplePagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#565656"));
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setTextSize(16);
                // Tapping a title selects the pager page at the same index.
                colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                return colorTransitionPagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        IndicatorHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Pages come straight from the shared lists: the page count follows titles while getItem
     * indexes fragments, so both lists must have the same length. The single-argument
     * FragmentPagerAdapter constructor reports page switches to the children through
     * setUserVisibleHint, which MusicStoreFragment2 relies on.
     */
    public static class MusicPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();
        private List<EditBaseFragment> fragments = new ArrayList<>();

        public MusicPagerAdapter(FragmentManager fm, List<String> titles, List<EditBaseFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
