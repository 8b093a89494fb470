/*
 * Hosts two color-adjustment child fragments, a ColorAdjustFragment and an AdjustColorFragment, as
 * the tabs of a ViewPager with a MagicIndicator title strip, and ties both to one clip id.
 * onCreateView reads the clip id from the arguments, creates the children once, and wires up the
 * pager and the two apply buttons. Each time the panel is shown again, the id is read again and
 * pushed into both children. The apply buttons let each child finish its work, merge both
 * children's snapshots into a single undo command on the history stack, and post events on the
 * EventBus.
 */
package app.editor.audio.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.edit.event.ChartletState;
import app.edit.event.CounterHolder;
import app.edit.history.HistoryManager;
import undo.adjust.UndoCommandFactory;
import undo.adjust.UndoGroupCommand;
import app.editor.timeline.effectdata.EffectState;
import app.statistics.StatisticsManager;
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

/**
 * 调色风格
 */
public class VideoFilterFragment extends EditBaseFragment {
    /**
     * Shared by reference with FilterPagerAdapter, so its order sets the tab order: index 0 is
     * highlightsFragment and index 1 is shadowFragment.
     */
    public List<EditBaseFragment> tabFragments = new ArrayList<>();
    public ColorAdjustFragment highlightsFragment;
    public AdjustColorFragment shadowFragment;
    public MagicIndicator indicator;
    /**
     * Also handed to the adapter by reference; its size is the tab count for both the pager and
     * the indicator, so it has to match the length of tabFragments.
     */
    public List<String> tabTitles = new ArrayList<>();
    public ViewPager viewPager;
    public FilterPagerAdapter pagerAdapter;
    /**
     * Defaults to 0 and keeps its last value when the arguments hold no "clipId".
     */
    public int clipId;

    public VideoFilterFragment() {
        setInitialized(true);
    }

    /**
     * Forwards the refresh only to children that already exist; before loadTabs runs, both are
     * null and only the base refresh happens.
     */
    @Override
    public void requestRefresh() {
        super.requestRefresh();
        if (highlightsFragment != null) {
            highlightsFragment.requestRefresh();
        }
        if (shadowFragment != null) {
            shadowFragment.requestRefresh();
        }
    }

    /**
     * Stores "clipId" from the arguments in the field rather than returning it; the cast unboxes
     * the stored object, so the key is expected to hold an Integer, as putInt writes.
     */
    public final void getClipId() {
        if (getArguments() != null && getArguments().containsKey("clipId")) {
            clipId = (int) getArguments().get("clipId");
        }
    }

    /**
     * Each child is created only once, and tabFragments is filled only while it is empty, so a
     * repeated onCreateView reuses the same instances and adds no duplicate tabs.
     */
    public final void loadTabs() {
        if (highlightsFragment == null) {
            highlightsFragment = new ColorAdjustFragment();
            Bundle arguments = new Bundle();
            // Only the id known at creation goes into the arguments; later changes reach the child
            // through selectClip.
            arguments.putInt("clipId", clipId);
            highlightsFragment.setArguments(arguments);
        }

        if (shadowFragment == null) {
            shadowFragment = new AdjustColorFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("clipId", clipId);
            shadowFragment.setArguments(arguments);
        }

        if (tabFragments.isEmpty()) {
            tabFragments.add(highlightsFragment);
            tabFragments.add(shadowFragment);
        }
    }

    /**
     * Each child has its own reload sequence after the id changes: the color-adjust tab reloads
     * its effect states and seek bar, the other reloads its edit state and restores its selection,
     * and both then refresh their adapters.
     */
    public final void selectClip() {
        if (highlightsFragment != null) {
            highlightsFragment.setClipId(clipId);
            highlightsFragment.loadEffectStates();
            highlightsFragment.updateSeekBar();
            highlightsFragment.refreshAdapter();
        }
        if (shadowFragment != null) {
            shadowFragment.setClipId(clipId);
            shadowFragment.loadEditState();
            shadowFragment.restoreSelection();
            shadowFragment.refreshAdapter();
        }
    }

    public final void initControls(View view) {
        view.findViewById(R.id.filter_apply).setOnClickListener((v) -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "filter_click", new String[]{"filter_done", "one"});
            if (highlightsFragment != null) {
                highlightsFragment.onPrepareView();
            }
            if (shadowFragment != null) {
                shadowFragment.onPrepareView();
            }
            // The undo command is built only when both children exist, because it merges snapshots
            // from both; the CounterHolder event below is posted either way.
            if (shadowFragment != null && highlightsFragment != null) {
                UndoGroupCommand command = new UndoGroupCommand();
                // The single-clip path merges buildSnapshot with createSnapshotParams through
                // EffectState.merge; the apply-all handler uses buildFullSnapshot,
                // createFullParams and mergeWithEffects instead, and skips refreshTitle.
                command.setAdjustCommand(UndoCommandFactory.createAdjustCommand(EffectState.merge(shadowFragment.buildSnapshot(), highlightsFragment.createSnapshotParams())));
                command.refreshTitle(0);
                HistoryManager.getInstance().push(command);
                EventBus.getDefault().post(new ChartletState(0));
            }
            EventBus.getDefault().post(new CounterHolder(6));
        });

        view.findViewById(R.id.filter_apply_all).setOnClickListener((v) -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "filter_click", new String[]{"filter_done", "all"});
            // Apply-all calls onReleaseView on the children where the single apply calls
            // onPrepareView.
            if (highlightsFragment != null) {
                highlightsFragment.onReleaseView();
            }
            if (shadowFragment != null) {
                shadowFragment.onReleaseView();
            }
            if (shadowFragment != null && highlightsFragment != null) {
                UndoGroupCommand command = new UndoGroupCommand();
                command.setAdjustCommand(UndoCommandFactory.createAdjustCommand(EffectState.mergeWithEffects(shadowFragment.buildFullSnapshot(), highlightsFragment.createFullParams())));
                HistoryManager.getInstance().push(command);
                EventBus.getDefault().post(new ChartletState(0));
            }
            EventBus.getDefault().post(new CounterHolder(6));
        });
    }

    /**
     * Must run after loadTabs so the adapter sees a filled fragment list, and before
     * initIndicators, which binds to the viewPager set here.
     */
    public final void initPager(View view) {
        sizeIndicatorView = view.findViewById(R.id.filter_apply_all);
        viewPager = view.findViewById(R.id.filter_main_pager);
        // The child fragment manager makes the tab fragments children of this fragment.
        pagerAdapter = new FilterPagerAdapter(getChildFragmentManager(), tabTitles, tabFragments);
        viewPager.setAdapter(pagerAdapter);
        initIndicators(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the panel becomes visible: the arguments may now carry a different clip,
        // so the id is read again and both children are switched to it.
        if (!hidden) {
            getClipId();
            selectClip();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Titles are cleared first because the list outlives the view; without this, a second
        // onCreateView would yield four titles against two fragments.
        tabTitles.clear();
        tabTitles.add(getString(R.string.txt_highlights));
        tabTitles.add(getString(R.string.txt_shadow));
        View rootView = inflater.inflate(R.layout.fragment_ve_filter_pager_layout, container, false);
        getClipId();
        loadTabs();
        initPager(rootView);
        initControls(rootView);
        return rootView;
    }

    /**
     * The navigator takes its count and text from tabTitles, tapping a title moves the pager to
     * that index, and IndicatorHelper.bind ties the indicator to the pager.
     */
    public final void initIndicators(View view) {
        indicator = view.findViewById(R.id.filter_indicator);
        indicator.setBackgroundColor(Color.parseColor("#1F1F1F"));
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public NavigatorTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(tabTitles.get(index));
                titleView.setNormalColor(Color.parseColor("#565656"));
                titleView.setSelectedColor(Color.WHITE);
                titleView.setTextSize(16);
                // The captured index is final, so each title jumps to its own page; for example,
                // tapping the second title selects item 1.
                titleView.setOnClickListener((v) -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        IndicatorHelper.bind(indicator, viewPager);
    }

    public static class FilterPagerAdapter extends FragmentPagerAdapter {
        public List<String> titles = new ArrayList<>();
        public List<EditBaseFragment> fragments = new ArrayList<>();

        public FilterPagerAdapter(FragmentManager fm, List<String> titles, List<EditBaseFragment> fragments) {
            super(fm);
            // Keeps the caller's lists in place of the empty defaults, so later changes to those
            // lists show through here.
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 maps to the second fragment; with two titles, position 1
            // returns fragments.get(1).
            if (position == 0) {
                return fragments.get(0);
            } else {
                return fragments.get(1);
            }
        }
    }
}
