/*
 * Provides a two-page trim and cut screen for the clip currently selected in TimelineClipManager.
 * loadClip reads that clip and its source length, initViews builds both pages and the tabs, and
 * refreshThumbnails fills one shared bitmap list that both thumbnail strips show. Each page's
 * RangeSlider listener turns slider fractions into source-time ranges kept in fields and posts
 * seek events as the handles move. onClick reads the current page to choose between trimming and
 * cutting, pushes an undo record, and posts the result over EventBus. The busy flag blocks
 * repeated applies until the fragment is hidden again.
 */
package video.editor.preedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.statistics.StatisticsManager;
import app.edit.EditSequenceClip;
import app.editor.thumbnail.ThumbnailLoader;
import app.editor.thumbnail.TrackClip;
import app.edit.event.ChartletState;
import app.edit.event.CounterHolder;
import app.edit.event.EditorState;
import app.edit.event.TrackPair;
import app.guide.RookieGuideChain;
import app.edit.history.HistoryManager;
import app.undo.timeline.TimelineUndoFactory;
import app.editor.effect.TimelineClipManager;
import app.timeline.TimeRange;
import app.edit.timeline.VideoTimelineManager;
import app.editor.base.EditBaseFragment;
import app.editor.adapter2.ThumbnailAdapter;
import app.editor.adapter2.ViewPagerAdapter;
import app.timeline.model.ObjectHolder;
import com.syrovio.editor.editor.ui.wiget.indicator.IndicatorHelper;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.NavigatorTitle;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.PagerIndicator;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;
import app.editor.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

import com.syrovio.editor.editor.ui.wiget.indicator.MagicIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.CommonNavigator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.NoScrollViewPager;
import com.syrovio.editor.editor.ui.wiget.videoeditor.ScrollLinearLayoutManager;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.RangeSlider;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class PreEditFragment extends EditBaseFragment implements View.OnClickListener{

    public NoScrollViewPager viewPager;
    public RangeSlider trimRangeSlider, cutRangeSlider;
    public TextView trimSelectedTime, trimTotalTime, cutSelectedTime;
    public TextView cutTotalTime;
    public RookieGuideChain renderer;
    /**
     * Page list given to the pager adapter; initViews appends to it, so onDestroyView must clear
     * it before the view is built again.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    public View trimPage;
    public View cutPage;
    public MagicIndicator titleIndicator;
    public TrackClip clip;
    public QHVCEditSequenceClip sequenceClip;
    /**
     * Single list shared by both thumbnail adapters; loadClip clears it and the loader callback
     * appends to it.
     */
    public List<Bitmap> thumbnails = new ArrayList<>();
    /**
     * Set once an apply or other click has been handled and cleared only when the fragment is
     * hidden, so repeat clicks while visible are ignored.
     */
    public boolean busy;
    public long totalDuration = 0;
    /**
     * Computed in createTrimView from the screen width and read by refreshThumbnails and
     * sampleThumbnails, so it must be set before either runs.
     */
    public int thumbnailCount;
    public List<String> tabTitles = new ArrayList<>();
    public long trimCurrentTime = 0;
    public long cutCurrentTime = 0;
    /**
     * Source-time range that the trim slider keeps; onClick reads it when the trim page is
     * current.
     */
    public TimeRange trimRange = new TimeRange();
    /**
     * Source-time ranges on each side of the cut; the span between them is the part the cut
     * removes.
     */
    public TimeRange cutLeftRange = new TimeRange();
    public TimeRange cutRightRange = new TimeRange();
    public ThumbnailLoader thumbnailTask;

    /**
     * Title order, trim first and cut second, must match the page order in initViews, because
     * onClick treats pager item 0 as trim.
     */
    public PreEditFragment() {
        tabTitles.add(AppContext.getContext().getString(R.string.txt_trim));
        tabTitles.add(AppContext.getContext().getString(R.string.txt_cut));
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_ve_pre_edit, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadClip must run first so that totalDuration is set for the labels built in initViews,
        // and initViews must run before refreshThumbnails because it creates the pages and sets
        // thumbnailCount.
        loadClip();
        initViews(view);
        refreshThumbnails();

        // The guide runnable posted in initViews runs only after this method returns, so renderer
        // is assigned by the time it is used.
        renderer = new RookieGuideChain();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the selection may have changed, so the clip is reloaded and the
        // sliders, labels, thumbnails and ranges are all reset for it.
        if (!hidden) {
            loadClip();
            trimRangeSlider.reset();
            cutRangeSlider.reset();

            cutTotalTime.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(totalDuration)));
            trimTotalTime.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(totalDuration)));

            refreshThumbnails();
            // updateTrimTime and updateCutTime dereference clip, so they are skipped when nothing
            // is selected.
            if (clip != null) {
                updateTrimTime();
                updateCutTime();
            }
        } else {
            // Clearing busy here is the only way to re-enable applying after a click.
            busy = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (busy) {
            return;
        }
        // The position is taken before any edit so the undo record can put the clip back in the
        // same slot.
        int index = TimelineClipManager.getInstance().indexOf(clip);
        if (v.getId() == R.id.apply) {
            // Item 0 is the trim page; any other item is treated as the cut page.
            if (viewPager.getCurrentItem() == 0) {
                if (trimRange == null) {
                    return;
                }
                final long duration = trimRange.getEndTime() - trimRange.getStartTime();
                // A trim must keep at least 1000 units; shorter ranges show a toast and leave the
                // clip unchanged.
                if (duration < 1000) {
                    ToastUtils.showToast(R.string.toast_clip_video_too_short);
                    busy = false;
                    return;
                }
                // The copy keeps the pre-trim state for the undo record before trimClip produces
                // the new clip.
                TrackClip oldClip = clip.copy();
                TrackClip newClip = TimelineClipManager.getInstance().trimClip(trimRange, clip);
                HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.TRIM, oldClip, newClip, null, index));
                EventBus.getDefault().post(new ChartletState(0));
                TrackPair pair = new TrackPair(0);
                pair.setFirst(newClip);
                EventBus.getDefault().post(pair);
                EditorState state27 = new EditorState(27);
                state27.setDuration(newClip.getOffsetStart());
                EventBus.getDefault().post(state27);
                StatisticsManager.getInstance().sendNormalEx1("video","trim", "trim_done");
            } else {
                if (cutLeftRange == null || cutRightRange == null) {
                    return;
                }
                final long duration1 = cutLeftRange.getEndTime() - cutLeftRange.getStartTime();
                final long duration2 = cutRightRange.getEndTime() - cutRightRange.getStartTime();
                // Both remaining sides must be at least 1000 long. For example, with a total of
                // 9000 and the middle third removed, the sides are 3000 each, so the cut passes.
                if (duration1 < 1000 || duration2 < 1000) {
                    ToastUtils.showToast(R.string.toast_clip_video_too_short);
                    busy = false;
                    return;
                }
                TrackClip oldClip = clip.copy();
                // The undo snapshot stores the copy with its clip replaced by the result of
                // applyClipEffect, not the bare copy.
                oldClip.setClip(VideoTimelineManager.getInstance().applyClipEffect(oldClip.getClip(), oldClip));
                TrackClip[] clips = TimelineClipManager.getInstance().splitClipByRange(cutLeftRange, cutRightRange, clip);
                if (clips == null || clips.length <= 0) {
                    return;
                }
                HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.CUT, oldClip, null, clips, index));
                EventBus.getDefault().post(new ChartletState(0));
                TrackPair pair = new TrackPair(1);
                // Only the second piece from the split is sent in the pair.
                pair.setSecond(clips[1]);
                EventBus.getDefault().post(pair);
                StatisticsManager.getInstance().sendNormalEx1("video","trim", "cut_done");
            }
        }

        // Reached after a successful apply and also after a close or any other click, so both
        // buttons post the same closing events; early returns above skip them.
        busy = true;
        EventBus.getDefault().post(new CounterHolder(6));
        EventBus.getDefault().post(new EditorState(18));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running thumbnail load started for the view being destroyed.
        pageViews.clear();
        if (thumbnailTask != null) {
            thumbnailTask.stop();
        }
    }

    /**
     * Leaves the earlier clip, thumbnails and totalDuration untouched when nothing is selected.
     */
    public final void loadClip() {
        clip = TimelineClipManager.getInstance().getSelected();
        if (clip != null) {
            thumbnails.clear();
            sequenceClip = clip.getClip();
            totalDuration = clip.getSourceLength();
        }
    }

    /**
     * Stops any earlier loader, then either loads thumbnailCount frames asynchronously or samples
     * the clip's leading bitmaps, and fills both strips either way.
     */
    public final void refreshThumbnails() {
        if (clip == null) {
            return;
        }
        if (thumbnailTask != null) {
            thumbnailTask.stop();
        }
        List<Bitmap> fixed = clip.getLeadingBitmaps();
        // Loads from the sequence clip when there are no leading bitmaps, too few of them, or the
        // clip's ready flag is set; otherwise the leading bitmaps are sampled down.
        if (fixed == null || thumbnailCount > fixed.size() || clip.ready) {
            if (sequenceClip != null) {
                thumbnailTask = new ThumbnailLoader(new ThumbnailLoader.LoadListener() {
                    @Override
                    public void onThumbnailLoaded(List<ObjectHolder> holders, long start, long end, EditSequenceClip clip) {
                        // Appends the loaded bitmaps to the shared list, then rebuilds both strips
                        // so they show the new frames.
                        for (int i = 0; i < holders.size(); i++) {
                            Bitmap bm = (Bitmap) holders.get(i).value;
                            thumbnails.add(bm);
                        }
                        populateTrimRecycler(trimPage);
                        populateCutRecycler(cutPage);
                    }

                    @Override
                    public void onThumbnailLoaded(ObjectHolder holder, long start, long end, EditSequenceClip clip) {
                    }
                }, (EditSequenceClip) sequenceClip, thumbnailCount);
                thumbnailTask.load();
            }
        } else {
            // This branch only runs when the leading list holds at least thumbnailCount bitmaps.
            fixed = sampleThumbnails(fixed);
            thumbnails.clear();
            thumbnails.addAll(fixed);
            populateTrimRecycler(trimPage);
            populateCutRecycler(cutPage);
        }
    }

    /**
     * Picks thumbnailCount bitmaps spread across the list by jumping ahead while extra frames
     * remain. For example, with 10 bitmaps and a count of 4, the remainder is 6 and the step is 2,
     * giving indices 0, 3, 6 and 9; thumbnailCount must not be zero because it is a divisor.
     */
    public final List<Bitmap> sampleThumbnails(List<Bitmap> bitmaps) {
        // remainder counts frames that may still be skipped, and incremental is the extra skip
        // added after each pick while remainder is positive.
        int remainder = bitmaps.size() - thumbnailCount;
        int incremental = bitmaps.size() / thumbnailCount;
        List<Bitmap> fixed = new ArrayList<>();
        for (int i = 0; i < bitmaps.size(); i++) {
            if (i > bitmaps.size() - 1) {
                i = bitmaps.size() - 1;
                remainder = 0;
            }
            fixed.add(bitmaps.get(i));
            if (remainder > 0) {
                i += incremental;
                remainder--;
            }
            if (fixed.size() == thumbnailCount) {
                break;
            }
        }
        // The jumps can pass the end early. For example, with 9 bitmaps and a count of 4, the
        // picks are 0, 3 and 6, and then index 8 is appended here.
        if (fixed.size() < thumbnailCount) {
            // fill up with the last frames
            int stash = thumbnailCount - fixed.size();
            for (int i = bitmaps.size() - stash; i < bitmaps.size(); i++) {
                fixed.add(bitmaps.get(i));
            }
        }
        return fixed;
    }

    /**
     * Both page views must exist before the pager adapter is made, and titleIndicator must be
     * found before initTabs binds it.
     */
    public final void initViews(View v) {
        v.findViewById(R.id.apply).setOnClickListener(this);
        v.findViewById(R.id.close).setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        trimPage = createTrimView(inflater);
        cutPage = createCutView(inflater);
        viewPager = v.findViewById(R.id.cut_view_pager);
        titleIndicator = v.findViewById(R.id.text_indicator);
        pageViews.add(trimPage);
        pageViews.add(cutPage);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), pageViews);
        viewPager.setAdapter(adapter);
        // Posting delays the guide until the slider has been laid out, so getGlobalVisibleRect
        // returns its on-screen bounds.
        trimRangeSlider.post(() -> {
            Rect rect = new Rect();
            trimRangeSlider.getGlobalVisibleRect(rect);
            renderer.showRecutGuide(trimRangeSlider, rect);
        });
        initTabs();
    }

    public final View createTrimView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_ve_pre_edit_trim, null);

        trimSelectedTime = view.findViewById(R.id.selected_time);
        trimTotalTime = view.findViewById(R.id.total_time);
        final TextView timeCurrent = view.findViewById(R.id.time_current);
        timeCurrent.setAlpha(0f);

        trimRangeSlider = view.findViewById(R.id.range_slider);
        int mThumbnailWidth = DimenUtils.getScreenWidth(AppContext.getContext())
                - DimenUtils.dpToPx(AppContext.getContext(), 40f);
        // The count covers the screen width less 40dp in 36dp cells, rounded up. For example, at
        // 1080px width and density 3, ceil(960 / 108) gives 9.
        thumbnailCount = (int) Math.ceil(mThumbnailWidth / (float) DimenUtils.dpToPx(AppContext.getContext(), 36f));
        final float textLocate = DimenUtils.dpToPx(AppContext.getContext(), 40f);
        trimRangeSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onTouchUp(int which, int diff, int min, float x) {
                timeCurrent.setAlpha(0f);
                timeCurrent.setTranslationX(x - textLocate);
            }

            @Override
            public void onTouchDown(int which, float min, float max, float x) {
                timeCurrent.setAlpha(1f);
                timeCurrent.setTranslationX(x - textLocate);
            }

            @Override
            public void onRangeChanged(int which, float min, float max, float x) {
                // min and max are slider fractions from 0 to 1. which == RangeSlider.LEFT means the left handle
                // moved, so its position is shown and sought.
                float current = which == RangeSlider.LEFT ? min : max;
                // With a total of 10000, min 0.2 and max 0.7, the start is 2000, the tail 3000 and
                // the selection 5000, so trimRange runs from sourceStart + 2000 to sourceEnd -
                // 3000.
                long currentTime = (long) (totalDuration * current);
                final long selectedDuration = (long) (totalDuration * (max - min));
                long startTime = (long) (totalDuration * min);
                long tailTime = (long) (totalDuration * (1f - max));
                trimRange.setStartTime(clip.getSourceStart() + startTime);
                trimRange.setEndTime(clip.getSourceEnd() - tailTime);
                trimRange.onEndChanged(selectedDuration);
                // The left fraction is stored through setSpeed and the trimmed tail fraction
                // through setScale; updateTrimTime resets both to 0.
                trimRange.setSpeed(min);
                trimRange.setScale(1f - max);
                // Labels and the seek are updated only when the time under the moving handle
                // changes, which avoids duplicate seek events.
                if (trimCurrentTime != currentTime) {
                    timeCurrent.setText(DisplayUtils.formatTime(currentTime));
                    timeCurrent.setTranslationX(x - textLocate);
                    trimSelectedTime.setText(DisplayUtils.formatTime(selectedDuration));
                    trimCurrentTime = currentTime;
                    // The seek target is timeline time, the clip's offset start plus the handle
                    // time.
                    postSeekTime(clip.getOffsetStart() + trimCurrentTime);
                }
            }
        });

        trimTotalTime.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(totalDuration)));
        updateTrimTime();
        return view;
    }

    /**
     * Resets the trim range to the whole source span and shows the full length in the selected
     * label.
     */
    public final void updateTrimTime() {
        trimRange.setStartTime(clip.getSourceStart());
        trimRange.setEndTime(clip.getSourceEnd());
        trimRange.setSpeed(0f);
        trimRange.setScale(0f);
        if (trimSelectedTime != null) {
            trimSelectedTime.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(totalDuration)));
        }
    }

    /**
     * Builds the cut page; the slider listener keeps cutLeftRange and cutRightRange as the parts
     * outside the two handles.
     */
    public final View createCutView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_ve_pre_edit_cut, null);

        cutSelectedTime = view.findViewById(R.id.selected_time);
        cutTotalTime = view.findViewById(R.id.total_time);
        final TextView timeCurrent = view.findViewById(R.id.time_current);
        final float textLocate = DimenUtils.dpToPx(AppContext.getContext(), 40f);
        timeCurrent.setAlpha(0f);
        cutTotalTime.setText(String.format(getString(R.string.ve_total_time), DisplayUtils.formatTime(totalDuration)));

        cutRangeSlider = view.findViewById(R.id.range_slider);
        cutRangeSlider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onTouchUp(int which, int diff, int min, float x) {
                timeCurrent.setAlpha(0f);
                timeCurrent.setTranslationX(x - textLocate);
            }

            @Override
            public void onTouchDown(int which, float min, float max, float x) {
                timeCurrent.setAlpha(1f);
                timeCurrent.setTranslationX(x - textLocate);
            }

            @Override
            public void onRangeChanged(int which, float min, float max, float x) {
                float current = which == RangeSlider.LEFT ? min : max;
                long currentTime = (long) (totalDuration * current);
                // full is the span between the handles, the part to remove. For example, with a
                // total of 9000, min 0.3 and max 0.6, the left side ends at sourceStart + 2700,
                // the right side starts at sourceStart + 5400, and the label shows 6300.
                final long full = (long) (totalDuration * (max - min));
                long startTime = (long) (totalDuration * min);
                long endTime = (long) (totalDuration * max);
                cutLeftRange.setStartTime(clip.getSourceStart());
                cutLeftRange.setEndTime(clip.getSourceStart() + startTime);
                cutLeftRange.setSpeed(min);

                cutRightRange.setStartTime(clip.getSourceStart() + endTime);
                cutRightRange.setEndTime(clip.getSourceEnd());
                cutRightRange.setScale(1f - max);
                // As on the trim page, labels and the seek change only when the handle time
                // changes, and the seek is offset by the clip's timeline start.
                if (cutCurrentTime != currentTime) {
                    timeCurrent.setText(DisplayUtils.formatTime(currentTime));
                    timeCurrent.setTranslationX(x - textLocate);
                    cutSelectedTime.setText(DisplayUtils.formatTime(totalDuration - full));
                    cutCurrentTime = currentTime;
                    postSeekTime(clip.getOffsetStart() + cutCurrentTime);
                }
            }
        });
        updateCutTime();
        return view;
    }

    /**
     * The default cut removes the middle third. For example, with a total of 9000, the left range
     * ends at sourceStart + 3000, the right range starts at sourceStart + 6000, and the label
     * shows 6000.
     */
    public final void updateCutTime() {
        cutLeftRange.setStartTime(clip.getSourceStart());
        cutLeftRange.setEndTime(clip.getSourceStart() + (long)(totalDuration * 0.33333334f));
        cutLeftRange.setSpeed(0.33333334f);
        cutRightRange.setStartTime(clip.getSourceStart() + (long)(totalDuration * 0.6666667f));
        cutRightRange.setEndTime(clip.getSourceEnd());
        cutRightRange.setScale(0.3333333f);

        long removedTime=(long) (totalDuration * 0.33333334f);
        if (cutSelectedTime != null) {
            long dur = totalDuration - removedTime;
            cutSelectedTime.setText(DisplayUtils.formatTime(dur));
        }
    }

    /**
     * A new adapter is built over the shared thumbnails list on each call, so every refresh
     * rebinds the whole strip.
     */
    public final void populateTrimRecycler(View view) {
        RecyclerView videoRecycler = view.findViewById(R.id.recycler_view);
        ThumbnailAdapter adapter = new ThumbnailAdapter(thumbnails);
        LinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecycler.setLayoutManager(linearLayoutManager);
        videoRecycler.setAdapter(adapter);
    }

    /**
     * Same as the trim strip but applied to the cut page's recycler view.
     */
    public final void populateCutRecycler(View view) {
        RecyclerView videoRecycler = view.findViewById(R.id.recycler_view);
        ThumbnailAdapter adapter = new ThumbnailAdapter(thumbnails);
        LinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoRecycler.setLayoutManager(linearLayoutManager);
        videoRecycler.setAdapter(adapter);
    }

    /**
     * Initialize tabs and adapter
     */
    public final void initTabs() {
        // Tab count and labels come from tabTitles, and IndicatorHelper keeps the indicator in
        // step with pager swipes.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public NavigatorTitle getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new SimplePagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#565656"));
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setTextSize(16);
                // Tapping a title selects the pager page with the same index, so title order and
                // page order must agree.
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
        titleIndicator.setNavigator(commonNavigator);
        IndicatorHelper.bind(titleIndicator, viewPager);

    }

    /**
     * Posts an EditorState with code 8 that carries the time as a decimal string under "key_time".
     */
    public final void postSeekTime(long time) {
        EditorState state = new EditorState(8);
        state.putExtra("key_time", time + "");
        EventBus.getDefault().post(state);
    }
}
