/*
 * Hosts three editing pages (LutFilterFragment, TikTokEffectFragment, AdjustFragment) in a
 * ViewPager with a tab indicator, all working on one clip whose id comes from the fragment
 * arguments. onCreateView reads the arguments, builds the child fragments once, wires the pager
 * and the buttons, and announces itself with a VISIBLE SizeHolder. When shown again,
 * onHiddenChanged re-reads the arguments and pushes the clip id into every page. The confirm and
 * apply-all buttons gather each page's change into one UndoGroupCommand, push it to HistoryManager
 * only if some page changed, then post events that return to VENaviFragment.
 */
package app.editor.audio.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.edit.event.BundleHolder;
import app.edit.event.ChartletState;
import app.edit.event.IntPair;
import app.edit.event.SizeHolder;
import app.edit.history.HistoryManager;
import app.editor.base.EditBaseFragment;
import com.syrovio.editor.editor.ui.wiget.indicator.IndicatorHelper;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.PagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorTitle;
import app.guide.RookieGuideChain;
import app.statistics.StatisticsManager;
import undo.adjust.UndoGroupCommand;

import com.syrovio.editor.editor.ui.wiget.indicator.MagicIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.CommonNavigator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends EditBaseFragment {

    /**
     * Shared by reference with pagerAdapter and the navigator, so its size is the tab count; index
     * 0 filter, 1 effect, 2 adjust must match the order in fragments.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Filled once by createFragments in the same order as titles; the adapter reads this same list
     * object.
     */
    public List<EditBaseFragment> fragments = new ArrayList<>();
    public ViewPager viewPager;
    public ImageView applyAllButton;
    public FilterPagerAdapter pagerAdapter;
    public LutFilterFragment effectFragment;
    public TikTokEffectFragment adjustFragment;
    public AdjustFragment colorFragment;
    /**
     * Stays at its previous value, 0 at first, when the arguments carry no "clipId".
     */
    public int clipId;
    public boolean isFromMain;
    /**
     * Assigned at the end of onCreateView; the runnable posted in bindActions runs later on the UI
     * thread, so it sees this value.
     */
    public RookieGuideChain positionHelper;

    public FilterFragment() {
        setInitialized(true);
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // Both are null until initViews runs, so a refresh before the view exists only does the
        // super call.
        boolean ready = viewPager != null & pagerAdapter != null;
        if (ready) {
            int index = viewPager.getCurrentItem();
            // getItem returns the cached page from fragments, not a new instance, so this
            // refreshes the page the user sees.
            EditBaseFragment current = (EditBaseFragment) pagerAdapter.getItem(index);
            EventBus.getDefault().post(new IntPair(clipId, View.GONE));
            if (current != null) {
                current.requestRefresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cleared first so a re-created view does not end up with six tabs; the adapter and
        // navigator count these entries.
        titles.clear();
        titles.add(getString(R.string.txt_filter));
        titles.add(getString(R.string.txt_effect));
        titles.add(getString(R.string.txt_adjust));
        View rootView = inflater.inflate(R.layout.fragment_ve_filter_pager_layout, container, false);
        // Order matters: arguments give clipId for the child bundles, the children must exist
        // before initViews hands the list to the adapter, and bindActions uses viewPager inside
        // its listeners.
        readArguments();
        createFragments();
        initViews(rootView);
        bindActions(rootView);
        EventBus.getDefault().post(new SizeHolder(clipId, View.VISIBLE));
        positionHelper = new RookieGuideChain();
        return rootView;
    }


    /**
     * Missing "clipId" keeps the old id, missing "fromMain" resets the flag to false; for
     * arguments {clipId=7} the result is clipId 7, isFromMain false.
     */
    public final void readArguments() {
        if (getArguments() != null && getArguments().containsKey("clipId")) {
            // The value is cast to Integer, so it must be stored as an int; a stored Long would
            // throw ClassCastException.
            clipId = (Integer) getArguments().get("clipId");
        }

        if (getArguments() != null && getArguments().containsKey("fromMain")) {
            isFromMain = getArguments().getBoolean("fromMain");
        } else {
            isFromMain = false;
        }

    }

    /**
     * Each page is created only while its field is null, so re-creating the view keeps the same
     * instances. The bundle carries the clipId of the first creation; later ids reach the pages
     * through applyFragmentsData.
     */
    public final void createFragments() {
        if (effectFragment == null) {
            effectFragment = new LutFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clipId", clipId);
            effectFragment.setArguments(bundle);
        }

        if (adjustFragment == null) {
            adjustFragment = new TikTokEffectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clipId", clipId);
            adjustFragment.setArguments(bundle);
        }

        if (colorFragment == null) {
            colorFragment = new AdjustFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clipId", clipId);
            colorFragment.setArguments(bundle);
        }

        // Filled only when empty, so repeated calls never duplicate pages or change their order.
        if (fragments.isEmpty()) {
            fragments.add(effectFragment);
            fragments.add(adjustFragment);
            fragments.add(colorFragment);
        }
    }

    /**
     * Pushes the current clipId into each page and makes it reload its state. loadEffects runs
     * only when opened from main. Afterwards the visible page gets refreshContent.
     */
    public final void applyFragmentsData() {
        if (effectFragment != null) {
            effectFragment.setClipId(clipId);
            effectFragment.updateSelectedClip();
            effectFragment.loadCurrentFilter();
            effectFragment.notifyAdapterChanged();
        }
        if (adjustFragment != null) {
            adjustFragment.setClipId(clipId);
            adjustFragment.updateSelectedClip();
            adjustFragment.loadCurrentEffect();
            adjustFragment.notifyAdapterChanged();
        }
        if (colorFragment != null) {
            colorFragment.setClipId(clipId);
            if (isFromMain) {
                colorFragment.loadEffects();
            }
            colorFragment.refreshSeekBar();
            colorFragment.applyAdjustments();
        }
        // Guards the index: with three pages, current item 0 to 2 passes and anything past the
        // list is skipped.
        if (fragments != null && viewPager != null && fragments.size() > viewPager.getCurrentItem()) {
            fragments.get(viewPager.getCurrentItem()).refreshContent();
        }
    }

    public final void initViews(View view) {
        applyAllButton = (ImageView) view.findViewById(R.id.filter_apply_all);
        viewPager = (ViewPager) view.findViewById(R.id.filter_main_pager);
        // A limit of 2 keeps all three pages alive from any position; from page 0, pages 1 and 2
        // stay attached, so each page keeps its state while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // Child fragment manager, because the pages live inside this fragment.
        pagerAdapter = new FilterPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.filter_indicator);
        indicator.setBackgroundColor(Color.parseColor("#1F1F1F"));
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public NavigatorTitle getTitleView(Context context, int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(i));
                simplePagerTitleView.setNormalColor(Color.parseColor("#565656"));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(16);
                // Lambda captures tab index i, so tapping tab 2 shows page 2.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(i));
                return simplePagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }

        });
        indicator.setNavigator(navigator);
        // Keeps the tab indicator in step with the pager
        IndicatorHelper.bind(indicator, viewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, clipId may differ from last time, so the arguments are read again before the
        // pages are reloaded.
        if (!hidden) {
            readArguments();
            applyFragmentsData();
            EventBus.getDefault().post(new SizeHolder(clipId, View.VISIBLE));
        } else {
            EventBus.getDefault().post(new SizeHolder(clipId, View.GONE));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the same GONE SizeHolder as the hidden branch of onHiddenChanged, mirroring the
        // VISIBLE one from onCreateView.
        EventBus.getDefault().post(new SizeHolder(clipId, View.GONE));
    }

    /**
     * Confirm button: records one undo group covering the current clip's page changes, then posts
     * events that close the panel.
     */
    public final void bindActions(View view) {
        view.findViewById(R.id.filter_apply).setOnClickListener(v -> {
            // Tagged "one", as against "all" for the apply-all button.
            StatisticsManager.getInstance().sendNormalExtras("video", "filter_click", new String[]{"filter_done", "one"});
            if (viewPager != null & pagerAdapter != null) {
                int index = viewPager.getCurrentItem();
                UndoGroupCommand undo = new UndoGroupCommand();
                if (effectFragment != null) {
                    // A null command means that page changed nothing; onPrepareView runs after the
                    // command is built, so the command reflects the state before that call.
                    undo.setFilterCommand(effectFragment.buildFilterChange());
                    effectFragment.onPrepareView();
                }
                if (adjustFragment != null) {
                    undo.setEffectCommand(adjustFragment.buildEffectChange());
                    adjustFragment.onPrepareView();
                }
                if (colorFragment != null) {
                    undo.setAdjustCommand(colorFragment.buildOriginalEffects());
                    colorFragment.onPrepareView();
                }
                // Only record an undo step when one of the pages changed something
                boolean isChanged = undo.getAdjustCommand() != null |
                        undo.getEffectCommand() != null |
                        undo.getFilterCommand() != null;
                // The | operator evaluates all three checks; one non-null command is enough to
                // record the group.
                if (isChanged) {
                    // Passes the current tab index, so the group is built from the page being
                    // viewed.
                    undo.refreshTitle(index);
                    HistoryManager.getInstance().push(undo);
                    EventBus.getDefault().post(new ChartletState(0));
                }
                // Posted whether or not anything changed, so leaving the panel does not depend on
                // an edit.
                EventBus.getDefault().post(new IntPair(clipId, View.GONE));
                EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
            }

        });

        applyAllButton = (ImageView) view.findViewById(R.id.filter_apply_all);
        // Posted so it runs after layout, when getGlobalVisibleRect reports the button's real
        // position on screen for the guide.
        applyAllButton.post(() -> {
            Rect rect = new Rect();
            applyAllButton.getGlobalVisibleRect(rect);
            positionHelper.showApplyAllGuide(applyAllButton, rect);
        });
        // Apply-all: same flow as confirm, but uses each page's "all" builders and calls
        // onReleaseView on every page instead of onPrepareView.
        applyAllButton.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "filter_click", new String[]{"filter_done", "all"});
            if (viewPager != null & pagerAdapter != null) {
                int index = viewPager.getCurrentItem();
                UndoGroupCommand undo = new UndoGroupCommand();
                if (effectFragment != null) {
                    undo.setFilterCommand(effectFragment.buildAllFilterChange());
                }
                if (adjustFragment != null) {
                    undo.setEffectCommand(adjustFragment.buildAllEffectsChange());
                }
                if (colorFragment != null) {
                    undo.setAdjustCommand(colorFragment.buildAllEffects());
                }
                boolean isChanged = undo.getAdjustCommand() != null |
                        undo.getEffectCommand() != null |
                        undo.getFilterCommand() != null;
                if (isChanged) {
                    undo.refreshTitle(index);
                    HistoryManager.getInstance().push(undo);
                    EventBus.getDefault().post(new ChartletState(0));
                }
                // Runs after the commands are built, so the undo group captures the pages' state
                // before release.
                if (effectFragment != null) {
                    effectFragment.onReleaseView();
                }
                if (adjustFragment != null) {
                    adjustFragment.onReleaseView();
                }
                if (colorFragment != null) {
                    colorFragment.onReleaseView();
                }
                EventBus.getDefault().post(new IntPair(clipId, View.GONE));
                EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
            }
        });
    }

    /**
     * Holds the same lists as FilterFragment rather than copies, so changes there show up here
     * without rebuilding the adapter.
     */
    public static class FilterPagerAdapter extends FragmentPagerAdapter {

        public List<String> titleList = new ArrayList<>();
        public List<EditBaseFragment> fragmentList = new ArrayList<>();

        public FilterPagerAdapter(FragmentManager fm, List<String> titles, List<EditBaseFragment> fragments) {
            super(fm);
            titleList = titles;
            fragmentList = fragments;
        }

        @Override
        public int getCount() {
            // Count comes from titles, so titles and fragmentList must be the same length.
            return titleList.size();
        }

        /**
         * Any index other than 0 or 1 falls to the third page; getItem(5) returns
         * fragmentList.get(2).
         */
        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return fragmentList.get(0);
            }
            if (i == 1) {
                return fragmentList.get(1);
            }
            return fragmentList.get(2);
        }
    }

}
