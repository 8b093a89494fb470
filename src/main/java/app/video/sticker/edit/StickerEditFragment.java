/*
 * Edits the stickers and text chartlets laid over a video timeline. A chartlet track sits above a
 * strip of clip thumbnails inside a horizontal scroll view. Taps, drags, stretches and tool
 * buttons on the track change StickerEditHelper's sticker list, push undo entries to
 * HistoryManager, and post EventBus events. Loading needs two layout passes. onCreateView binds
 * the views and calls initViews, which registers a one-shot layout listener; that listener sizes
 * the track and registers a second one-shot listener, and only the second one loads the stickers.
 * Scroll offsets are turned into timeline times and posted as seek events. Tool buttons are
 * recomputed from the selection and from whether a chartlet lies under the center line.
 */
package app.video.sticker.edit;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.core.AppContext;
import app.editor.sticker2.Sticker;
import app.editor.base.EditBaseFragment;
import app.editor.audio.fragment.SubtitleFragment;
import app.editor.audio.fragment.VENaviFragment;
import app.edit.EditStateManager;
import app.editor.effect.StickerEditHelper;
import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletState;
import app.edit.event.ClipState;
import app.edit.event.EditorState;
import app.edit.event.StickerState;
import app.edit.event.TextState;
import app.edit.history.HistoryManager;
import app.editor.undo.sticker.StickerUndoFactory;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;
import app.log.Logger2;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.ui.wiget.MusicMainTopToolLayout;
import com.syrovio.editor.editor.ui.wiget.videoeditor.StickerEditToolLayout;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.ObservableHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEChartletView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VENavigationLineView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 处理视频编辑中的 贴纸编辑
public class StickerEditFragment extends EditBaseFragment implements StickerEditToolLayout.ToolClickListener, VEChartletView.OnLongDragListener, View.OnClickListener {

    /**
     * Inflated in onCreateView; bindViews and initViews look up every view below from it, so they
     * stay null until onCreateView has run.
     */
    private View rootView;
    private MusicMainTopToolLayout topToolLayout;

    /**
     * 贴纸轨道
     */
    private VEChartletView chartletView;

    /**
     * Shows the formatted time under the scroll position, or the time last scrolled to;
     * totalTimeView shows the formatted duration.
     */
    private TextView currentTimeView;
    private TextView totalTimeView;

    /**
     * 当前时间轴时长
     */
    private long duration;
    /**
     * The thumbnail strip; its measured width and getRealWidth() size the chartlet track in
     * PreLayoutListener and onHiddenChanged.
     */
    private VENavigationLineView navigationLineView;
    /**
     * Its scroll x is mapped to a timeline time, and getLineCenterX() is the x used to ask the
     * track whether a chartlet can be edited there.
     */
    private VEHorizontalScrollView horizontalScrollView;
    /**
     * Tool buttons whose enabled states are set by setToolState, updateToolState and the add, copy
     * and delete paths.
     */
    private StickerEditToolLayout stickerEditToolLayout;
    /**
     * Last scroll x seen by updateTimeFromScroll, floored at 0; onSplitClick uses it to place the
     * split point.
     */
    private int scrollPosition;

    /**
     * 40dp converted to pixels, passed to navigationLineView as the thumbnail size.
     */
    private int imageSize;

    /**
     * 当前选中的贴纸数据
     */
    private VEChartletBean selectedBean;

    /**
     * 保存复制的贴纸数据
     */
    private VEChartletBean copiedBean;
    /**
     * Leading bitmaps of every clip, gathered once in initViews; only its size is later passed to
     * the track. onHiddenChanged builds a fresh local list instead of updating this one.
     */
    private List<Bitmap> bitmapList;

    public StickerEditFragment() {
        setInitialized(true);
    }

    /**
     * Posts a BundleHolder carrying SubtitleFragment's class name, calling resetFlag on it first;
     * onEditClick posts the same name with a bundle instead.
     */
    @Override
    public void onTextClick() {
        BundleHolder subtitleBundle = new BundleHolder(SubtitleFragment.class.getName());
        subtitleBundle.resetFlag();
        EventBus.getDefault().post(subtitleBundle);
    }

    @Override
    public void onTracksClick() {
        BundleHolder sticker = new BundleHolder(StickerFragment.class.getName());
        EventBus.getDefault().post(sticker);
    }

    /**
     * Posts the VENaviFragment holder as a side effect and returns true, so each cancel check also
     * posts that event, just as the apply button does.
     */
    @Override
    public boolean isCancelable() {
        EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
        return true;
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
    }

    /**
     * 加载当前填充的贴纸等数据
     */
    private void loadStickers() {
        // Called once from FirstLayoutListener, after the track has been sized.
        final List<VEChartletBean> chartlets = StickerEditHelper.getInstance().getStickers();

        if (!chartlets.isEmpty()) {
            // maxRow is the highest groupPosition among the beans. For groupPositions {0, 2, 1},
            // maxRow becomes 2.
            int maxRow = -1;
            for (int i = 0; i < chartlets.size(); i++) {
                final int groupPosition = chartlets.get(i).groupPosition;
                if (groupPosition > maxRow) {
                    maxRow = groupPosition;
                }
            }

            for (int i = 0; i < chartlets.size(); i++) {
                final VEChartletBean bean = chartlets.get(i);

                // The choice is made once for the whole list. If any bean has a row of 0 or more,
                // every bean goes to addChartletAt with its own groupPosition, even a bean whose
                // row is -1. If all rows are -1 or lower, each bean goes through addChartlet with
                // the clamped duration and also gets an ADD undo entry and a ChartletState(0).
                if (maxRow > -1) {
                    addChartletAt(bean, bean.groupPosition);
                } else {
                    addChartlet(bean);

                    Sticker sticker = StickerEditHelper.getInstance().getStickerItem(bean.getStickerId());
                    HistoryManager.getInstance().push(StickerUndoFactory.create(StickerUndoFactory.StickerActionType.ADD, bean, null, null, sticker));

                    EventBus.getDefault().post(new ChartletState(0));
                }
            }
        }

        // Reported even when the list is empty, with a count of "0".
        StatisticsManager.getInstance().sendNormalExtras("video", "sticker_edit_page", new String[]{
                "sticker_part", String.valueOf(chartlets.size())
        });

        // Ends the load with nothing selected, if the track reports a selection.
        clearSelection();
    }

    /**
     * Returns duration capped at 3000. A duration of 8000 gives 3000, and 1200 gives 1200. The
     * result is the long passed to chartletView.addData in addChartlet.
     */
    private long getClampedDuration() {
        // 如果时长太长了，那么做个限制处理
        return Math.min(duration, 3000L);
    }

    /**
     * 从轨道中移除选中的贴纸
     */
    public void removeSelectedChartlet() {
        // Split is enabled when the track says a chartlet can be edited at the center line; tracks
        // also needs isStretchBeanImage() to be false. Both are read before the track's delete()
        // runs.
        final float needFindStickerCurrentPos = horizontalScrollView.getLineCenterX();
        final boolean hasChartlet = chartletView.canEditChartlet(needFindStickerCurrentPos);

        stickerEditToolLayout.setSplitEnabled(hasChartlet);
        stickerEditToolLayout.setTracksEnabled(hasChartlet && !chartletView.isStretchBeanImage());
        chartletView.delete();
    }

    private void initViews() {
        // Collects the leading bitmaps of each clip in clip order for the thumbnail strip.
        bitmapList = new ArrayList<>();
        final List<TrackClip> clips = TimelineClipManager.getInstance().getClips();
        for (int i = 0; i < clips.size(); i++) {
            bitmapList.addAll(clips.get(i).getLeadingBitmaps());
        }

        // 按最大轨道位置添加轨道
        final List<VEChartletBean> chartlets = StickerEditHelper.getInstance().getStickers();
        if (!chartlets.isEmpty()) {
            int maxRow = -1;
            for (int i = 0; i < chartlets.size(); i++) {
                final int groupPosition = chartlets.get(i).groupPosition;
                if (groupPosition > maxRow) {
                    maxRow = groupPosition;
                }
            }

            // Runs before any chartlet is placed, so the helper already has rows up to maxRow when
            // loadStickers later calls addChartletAt with each bean's groupPosition.
            if (maxRow > -1) {
                StickerEditHelper.getInstance().addRows(maxRow);
            }
        }

        imageSize = DimenUtils.dpToPx(AppContext.getContext(), 40.0F);
        chartletView = rootView.findViewById(R.id.chartletView);
        // initializeData runs before the duration and listeners are set on the track.
        chartletView.initializeData(VEChartletView.Type.STICKER);

        navigationLineView = rootView.findViewById(R.id.navigationLineView);
        navigationLineView.setImageList(bitmapList, imageSize);
        // duration was read in bindViews, which is why onCreateView calls bindViews before
        // initViews.
        chartletView.setDuration(duration);
        // Every chartlet change on the track is forwarded to the thumbnail strip.
        chartletView.setOnChartletChangeListener(navigationLineView::notificationChartletChange);
        chartletView.setOnLongDragListener(this);

        // Fires on the first global layout of the strip and then removes itself; see
        // PreLayoutListener.
        preLayoutListener = new PreLayoutListener();
        navigationLineView.getViewTreeObserver().addOnGlobalLayoutListener(preLayoutListener);

        // Both touch listeners post EditorState(10) on ACTION_DOWN and return false, so the touch
        // is not consumed and the view still handles it itself.
        navigationLineView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new EditorState(10));
            }
            return false;
        });

        chartletView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new EditorState(10));
            }
            return false;
        });
    }

    private PreLayoutListener preLayoutListener;

    /**
     * Does nothing if the track is not bound yet or nothing is selected. Otherwise it unselects
     * and posts a StickerState with index 3, the same index onChartletLostFocus uses.
     */
    private void clearSelection() {
        if (null != chartletView && chartletView.getCurrentSelectedBean() != null) {
            chartletView.unSelectChartlet();

            StickerState stickerState = new StickerState(3);
            stickerState.setChartlet(chartletView.getCurrentSelectedBean());
            EventBus.getDefault().post(stickerState);
        }
    }

    /**
     * Redraws the track; triggered by a StickerState with index 13 in onCharletEvent.
     */
    private void updateChartlet() {
        chartletView.updateChartlet();
    }

    /**
     * 更新主要子功能按钮状态
     * 比如复制、拆分、分轨、删除等
     * 在移动贴纸到一个地方又发生了变化，需要调用此方法以知道，对该位置来说那些功能是不可用的
     */
    private void updateToolState() {
        // Delete and copy are only ever switched off here, never on, so they stay on after a
        // scroll only if something is selected. The StickerState with index 10 posted afterwards
        // carries no chartlet.
        final float lineCenter = horizontalScrollView.getLineCenterX();
        final boolean hasChartlet = chartletView.canEditChartlet(lineCenter);
        stickerEditToolLayout.setTracksEnabled(hasChartlet && !chartletView.isStretchBeanImage());
        stickerEditToolLayout.setSplitEnabled(hasChartlet);
        if (chartletView.getCurrentSelectedBean() == null) {
            stickerEditToolLayout.setDeleteCopyEnabled(false);
        }

        StickerState stickerState = new StickerState(10);
        EventBus.getDefault().post(stickerState);
    }

    /**
     * With no selection, split, delete and copy are turned off and nothing is copied.
     */
    @Override
    public void onCopyClick() {
        selectedBean = chartletView.getCurrentSelectedBean();
        if (selectedBean == null) {
            stickerEditToolLayout.setSplitEnabled(selectedBean != null);
            stickerEditToolLayout.setDeleteCopyEnabled(selectedBean != null);
            return;
        }

        // The track, the helper, a StickerState with index 6 (copy as chartlet, source as target)
        // and an ADD undo entry all use this new bean. The undo entry's Sticker item is looked up
        // by the source's sticker id.
        final VEChartletBean newBean = selectedBean.copy();

        final String type = newBean.type == VEChartletBean.ChartletType.TEXT ? "text" : "sticker";
        StatisticsManager.getInstance().sendNormalExtras("video", "sticker_edit_page", new String[]{
                "copy_click", type
        });

        copyChartlet(newBean, selectedBean);
        StickerEditHelper.getInstance().addSticker(newBean);
        StickerState stickerState = new StickerState(6);
        stickerState.setChartlet(newBean);
        stickerState.setTargetChartlet(selectedBean);
        EventBus.getDefault().post(stickerState);

        Sticker sticker = StickerEditHelper.getInstance().getStickerItem(selectedBean.getStickerId());
        HistoryManager.getInstance().push(StickerUndoFactory.create(StickerUndoFactory.StickerActionType.ADD, newBean, null, null, sticker));

        EventBus.getDefault().post(new ChartletState(0));
        topToolLayout.refreshButtons();
    }


    /**
     * Ignores any state without a chartlet, even for index 13. Index 12 adds a chartlet coming
     * from outside this fragment and records an ADD undo entry; 13 only redraws the track. Other
     * indices, such as the 11 from postChartletUpdate, do nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharletEvent(final StickerState state) {
        final VEChartletBean bean = state.getChartlet();
        if (bean == null) {
            return;
        }

        switch (state.index) {
            case 12: {
                addChartlet(bean);

                final Sticker sticker = StickerEditHelper.getInstance().getStickerItem(bean.getStickerId());
                HistoryManager.getInstance().push(StickerUndoFactory.create(StickerUndoFactory.StickerActionType.ADD, bean, null, null, sticker));

                EventBus.getDefault().post(new ChartletState(0));
            }
            break;
            case 13: {
                updateChartlet();
            }
            break;
        }
    }


    /**
     * Posts index 3, the index clearSelection uses, carrying the bean that lost focus.
     */
    @Override
    public void onChartletLostFocus(VEChartletBean bean) {
        StickerState stickerState = new StickerState(3);
        stickerState.setChartlet(bean);
        EventBus.getDefault().post(stickerState);
    }

    @Override
    public void onClick(VEChartletBean bean, boolean isCurrent) {
        // 当单击时，尝试设置工具渲染
        setToolState(isCurrent);

        // Index 1 is posted when the tapped chartlet is the current one, 3 otherwise. The bean is
        // then snapshotted into copiedBean, with the original's sticker id set on the copy. That
        // snapshot is the "before" value of the CHARLETEDIT undo entries in onDragFinish and
        // onStretchFinish.
        selectedBean = bean;
        StickerState stickerState = new StickerState(isCurrent ? 1 : 3);
        stickerState.setChartlet(bean);
        EventBus.getDefault().post(stickerState);

        if (null != bean) {
            copiedBean = bean.copy();
            copiedBean.setStickerId(bean.getStickerId());
        }
    }

    /**
     * The tool state is refreshed first so the buttons match the chartlet's new place. The
     * CHARLETEDIT undo entry pairs copiedBean, the snapshot from the last click, long click or
     * stretch click, with the moved bean.
     */
    @Override
    public void onDragFinish(VEChartletBean bean, int timelineY) {
        updateToolState();

        postChartletUpdate(bean);

        final String type = bean.type == VEChartletBean.ChartletType.TEXT ? "text" : "sticker";
        StatisticsManager.getInstance().sendNormalExtras("video", "sticker_edit_page", new String[]{
                "part_move", type
        });

        final Sticker sticker = StickerEditHelper.getInstance().getStickerItem(bean.getStickerId());
        HistoryManager.getInstance().push(
                StickerUndoFactory.create(StickerUndoFactory.StickerActionType.CHARLETEDIT, copiedBean, bean, null, sticker));

        EventBus.getDefault().post(new ChartletState(0));
        topToolLayout.refreshButtons();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, even when posted from it. For type 5 the
     * payload is unboxed from Long: a null payload throws NullPointerException, and another type
     * throws ClassCastException. The scroll animates only when isSelected() is true, but the tools
     * are refreshed either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ClipState data) {
        switch (data.getType()) {
            case 5: {
                final long time = (Long) data.getData();
                if (data.isSelected()) {
                    smoothScrollToTime(time);
                }

                updateToolState();
            }
            break;
        }
    }

    /**
     * Acts only on index 9 with both a chartlet and a text sticker. The bean takes the new entity,
     * and the track updates the text shown for entity.stickerId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleStickerEvent(TextState state) {
        if (state.index == 9) {
            final VEChartletBean bean = state.getChartlet();
            if (bean != null) {
                if (state.getTextSticker() != null) {
                    TextStickerEntity entity = state.getTextSticker();
                    bean.setTextEntity(entity);
                    chartletView.updateChartlet(entity.stickerId, entity.text);
                }
            }
        }
    }

    /**
     * Takes the same snapshot as onClick, so a drag begun by a long press has a "before" value for
     * its undo entry.
     */
    @Override
    public void onLongClick(VEChartletBean bean, int trigger, int substrate) {
        if (bean != null) {
            copiedBean = bean.copy();
            copiedBean.setStickerId(bean.getStickerId());
        }
    }

    @Override
    public void onStretchProcess(VEChartletBean bean, float x, float y, float offset) {

    }

    // 播放 或 暂停播放
    // 暂停播放 更新图标
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPreviewEvent(EditorState data) {
        // Quality 9 clears the selection before the play icon changes; 10 only changes the icon.
        switch (data.getQuality()) {
            case 9: {
                clearSelection();
                topToolLayout.updatePlayIcon(true);
            }
            break;
            case 10: {
                topToolLayout.updatePlayIcon(false);
            }
            break;
        }
    }

    /**
     * Every StickerState reaches both this handler and onCharletEvent. This one needs a Sticker,
     * the other a chartlet. The timestamp is used only by index 0, which selects the chartlet at
     * that time and enables tools as if it were current. Index 2 unselects. Index 4 removes the
     * selection from the track only, without the helper deletion, statistics or undo entry that
     * onDeleteClick adds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerOperateEvent(StickerState state) {
        final Sticker sticker = state.getSticker();
        if (sticker == null) {
            return;
        }

        final long currentPosition = sticker.timestamp;

        switch (state.index) {
            case 4: {
                removeSelectedChartlet();
            }
            break;
            case 0: {
                chartletView.selectNewBean(currentPosition);
                setToolState(true);
            }
            break;
            case 2: {
                chartletView.unSelectChartlet();
            }
            break;
        }
    }

    /**
     * Posts an update only; no undo entry is recorded for this change.
     */
    @Override
    public void onStickerTimeChange(VEChartletBean bean) {
        postChartletUpdate(bean);
    }

    /**
     * Snapshot taken before a stretch starts, used as the "before" value in onStretchFinish.
     */
    @Override
    public void onStretchClick(VEChartletBean bean) {
        if (bean != null) {
            copiedBean = bean.copy();
            copiedBean.setStickerId(bean.getStickerId());
        }
    }

    /**
     * Same undo and refresh steps as onDragFinish, but the tool state is not recomputed and no
     * statistics are sent.
     */
    @Override
    public void onStretchFinish(VEChartletBean bean, float x, float y, float offset) {
        postChartletUpdate(bean);

        final Sticker sticker = StickerEditHelper.getInstance().getStickerItem(bean.getStickerId());
        HistoryManager.getInstance().push(
                StickerUndoFactory.create(StickerUndoFactory.StickerActionType.CHARLETEDIT, copiedBean, bean, null, sticker));

        EventBus.getDefault().post(new ChartletState(0));
        topToolLayout.refreshButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEUndoEvent(ChartletState state) {
        // Index 4 re-adds a chartlet through addChartlet, which pushes no history itself. Index 3
        // deletes one if present. Index 5 swaps the third bean for the second in both the helper
        // and the track. The ChartletState(0) this fragment posts matches no case here.
        final VEChartletBean first = state.getFirst();

        switch (state.getIndex()) {
            case 4: {
                addChartlet(first);
            }
            break;
            case 3: {
                if (first != null) {
                    chartletView.delete(first);
                }
            }
            break;
            case 5: {
                final VEChartletBean three = state.getThird();
                final VEChartletBean two = state.getSecond();
                StickerEditHelper.getInstance().replaceSticker(three, two);

                chartletView.changeBean(three, two);
            }
            break;
        }
    }

    @Override
    public void onDeleteClick() {
        selectedBean = chartletView.getCurrentSelectedBean();
        if (selectedBean == null) {
            stickerEditToolLayout.setDeleteCopyEnabled(false);
            return;
        }

        // The sticker item is fetched while the bean is still registered with the helper, and the
        // delete buttons are updated before the bean is dropped. With no selection, delete and
        // copy are turned off and nothing is deleted.
        Sticker sticker = StickerEditHelper.getInstance().getStickerItem(selectedBean.getStickerId());
        removeSelectedChartlet();
        stickerEditToolLayout.setDeleteCopyEnabled(false);
        StickerEditHelper.getInstance().deleteSticker(selectedBean);

        // selectedBean is still held, so its type can be read after the helper has dropped it.
        final String type = selectedBean.type == VEChartletBean.ChartletType.TEXT ? "text" : "sticker";
        StatisticsManager.getInstance().sendNormalExtras("video", "sticker_edit_page", new String[]{
                "delete_click", type
        });

        // The DELETE entry stores the removed bean and the Sticker item looked up before deletion.
        HistoryManager.getInstance().push(StickerUndoFactory.create(StickerUndoFactory.StickerActionType.DELETE, selectedBean, null, null, sticker));

        EventBus.getDefault().post(new ChartletState(0));
        topToolLayout.refreshButtons();
    }

    @Override
    public void onEditClick() {
        // Only IMAGE and TEXT are handled; any other type, or no selection, does nothing.
        selectedBean = chartletView.getCurrentSelectedBean();
        if (selectedBean == null) {
            return;
        }

        switch (selectedBean.getType()) {
            case IMAGE: {
                BundleHolder transition = new BundleHolder(TransitionFragment.class.getName());
                EventBus.getDefault().post(transition);
            }
            break;
            case TEXT: {
                BundleHolder subtitle = new BundleHolder(SubtitleFragment.class.getName());
                Bundle bundle = new Bundle();

                StatisticsManager.getInstance().sendNormalEx1("video", "sticker_edit_page", "edit_text_click");

                // key_is_from_edit=true is what sets this apart from onTextClick, which posts the
                // same class name with no bundle.
                bundle.putBoolean("key_is_from_edit", true);
                subtitle.setBundle(bundle);
                EventBus.getDefault().post(subtitle);
            }
            break;
        }
    }


    // 贴纸编辑可见状态发生了变化，此时刷新界面
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the page is shown, the duration, thumbnails and track size are read again so
        // edits made elsewhere are reflected. duration is updated before scrollToTime, which
        // divides by it.
        super.onHiddenChanged(hidden);

        if (!hidden) {
            duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
            totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));

            final List<Bitmap> bitmaps = new ArrayList<>();
            final List<TrackClip> clips = TimelineClipManager.getInstance().getClips();
            for (int i = 0; i < clips.size(); i++) {
                bitmaps.addAll(clips.get(i).getLeadingBitmaps());
            }

            navigationLineView.updateImageList(bitmaps);
            chartletView.setRealWidth(navigationLineView.getRealWidth());
            chartletView.setDuration(duration);
            chartletView.setBitmapCount(bitmaps.size());
            // Scrolls to whatever VideoTimelineManager.getDuration() returns, the same target
            // PreLayoutListener uses on first layout.
            scrollToTime(VideoTimelineManager.getInstance().getDuration());

            topToolLayout.refreshButtons();

            final List<VEChartletBean> chartlets = StickerEditHelper.getInstance().getStickers();

            StatisticsManager.getInstance().sendNormalExtras("video", "sticker_edit_page", new String[]{
                    "sticker_part", String.valueOf(chartlets.size())
            });
        }
    }

    @Override
    public void onSplitClick() {
        // Nothing happens without a selection or when the chartlet has no back rectangle.
        VEChartletBean chartlet = chartletView.getCurrentSelectedBean();
        if (chartlet == null) {
            return;
        }

        StatisticsManager.getInstance().sendNormalEx1("video", "sticker_edit_page", "split_click");

        // The split x is scrollPosition plus half of CacheManager's index, and progress is its
        // fraction along backRectF. Example: scrollPosition 300 and index 400 give 300 + 200 =
        // 500. With left 400 and right 600, progress is (500 - 400) / (600 - 400) = 0.5.
        final float center = CacheManager.getInstance().getIndex() / 2.0f;
        final float currentPos = scrollPosition + center;
        final RectF backRectF = chartlet.getBackRectF();
        if (backRectF != null) {
            float progress = (currentPos - backRectF.left) / (backRectF.right - backRectF.left);
            final VEChartletBean[] array = chartlet.splitBean(progress, false);

            // Only a two-part result changes the data. The first part takes the original's place
            // in the helper, the second is added, and each is announced with an update. The second
            // part's text entity is stored in EditStateManager before the StickerState with index
            // 6 is posted.
            if (array.length == 2) {
                chartletView.splitData(array);
                StickerEditHelper.getInstance().replaceSticker(chartlet, array[0]); // 把原数据替换为第一段
                postChartletUpdate(array[0]);

                StickerEditHelper.getInstance().addSticker(array[1]); // 把第二段存进去而已
                postChartletUpdate(array[1]);

                final StickerState state = new StickerState(6);
                state.setChartlet(array[1]);
                state.setTargetChartlet(chartlet);
                EditStateManager.getInstance().setTextSticker(array[1].getTextEntity());
                EventBus.getDefault().post(state);
            }

            // The SPLIT undo entry records the original chartlet and the parts array, with the
            // original's Sticker item.
            Sticker sticker = StickerEditHelper.getInstance().getStickerItem(chartlet.getStickerId());
            HistoryManager.getInstance().push(StickerUndoFactory.create(StickerUndoFactory.StickerActionType.SPLIT, chartlet, null, array, sticker));

            EventBus.getDefault().post(new ChartletState(0));
            topToolLayout.refreshButtons();
        }
    }

    /**
     * Posts EditorState(10) first, then reads the duration, which must be set before totalTimeView
     * is formatted and before initViews hands it to the track.
     */
    private void bindViews(View rootView) {
        EventBus.getDefault().post(new EditorState(10));

        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);

        topToolLayout = rootView.findViewById(R.id.top_tool_layout);
        // This fragment receives the apply callback, handled in onClick(View), and the sticker
        // tool button clicks.
        topToolLayout.setOnApplyLitener(this);
        topToolLayout.updatePlayIcon(false);

        horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
        horizontalScrollView.setOnScrollListener(new ScrollListener());

        currentTimeView = rootView.findViewById(R.id.current_time);
        totalTimeView = rootView.findViewById(R.id.total_time);
        totalTimeView.setText(String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration)));

        stickerEditToolLayout = rootView.findViewById(R.id.sticker_edit_tool);
        stickerEditToolLayout.setOnTitleClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_ve_filter_edit_layout, container, false);
        // bindViews must run first: initViews reads duration and relies on topToolLayout and
        // horizontalScrollView being bound for the later layout callbacks.
        bindViews(rootView);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the edit_apply button is handled; it posts the same VENaviFragment holder as
        // isCancelable.
        if (v.getId() == R.id.edit_apply) {
            BundleHolder bundle = new BundleHolder(VENaviFragment.class.getName());
            EventBus.getDefault().post(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // 添加一个贴纸数据
    public void addChartlet(VEChartletBean bean) {
        // Enables delete and copy and refreshes the top bar, unlike addChartletAt. The long passed
        // to addData is duration capped by getClampedDuration.
        selectedBean = chartletView.getCurrentSelectedBean();

        stickerEditToolLayout.setDeleteCopyEnabled(true);

        chartletView.addData(bean, getClampedDuration());
        postChartletUpdate(bean);
        topToolLayout.refreshButtons();
    }

    /**
     * Delete and copy follow isCurrent directly. Split needs an editable chartlet at the center
     * line, and tracks also needs isStretchBeanImage() to be false.
     */
    private void setToolState(boolean isCurrent) {
        final float center = horizontalScrollView.getLineCenterX();
        final boolean hasChartlet = chartletView.canEditChartlet(center);
        stickerEditToolLayout.setSplitEnabled(hasChartlet);
        stickerEditToolLayout.setDeleteCopyEnabled(isCurrent);
        stickerEditToolLayout.setTracksEnabled(hasChartlet && !chartletView.isStretchBeanImage());
    }

    // 发布贴纸更新的消息出去
    private void postChartletUpdate(final VEChartletBean bean) {
        // StickerState with index 11 carrying the bean; posted after each add, copy, move,
        // stretch, time change and split.
        StickerState stickerState = new StickerState(11);
        stickerState.setChartlet(bean);
        EventBus.getDefault().post(stickerState);
    }

    // 在指定轨道上安排一个贴片
    public void addChartletAt(VEChartletBean bean, int substrate) {
        // substrate is the row to place the bean on; loadStickers passes the bean's groupPosition.
        // Delete and copy are turned off, and the top bar is not refreshed here.
        selectedBean = chartletView.getCurrentSelectedBean();

        stickerEditToolLayout.setDeleteCopyEnabled(false);

        chartletView.addData(bean, substrate);
        postChartletUpdate(bean);
    }

    /**
     * Turns scroll offsets into timeline times, refreshes the tools and time label, and posts seek
     * events.
     */
    private class ScrollListener implements ObservableHorizontalScrollView.OnScrollListener {

        /**
         * Example: thumb width 1000, x 250 and duration 8000 give a ratio of 0.25 and ms 2000. A
         * negative x becomes 0 and gives 0; x 1200 caps the ratio at 1 and gives 8000. With a
         * thumb width of 0 the float division gives Infinity, capped to 1, or NaN for x 0, which
         * casts to 0.
         */
        private long updateTimeFromScroll(int x) {
            scrollPosition = Math.max(x, 0);
            float currentRatio = scrollPosition * 1.0f / chartletView.getThumbWidth();
            if (currentRatio > 1f) {
                currentRatio = 1f;
            }

            Logger2.logDebugArgs("VideoBaseFragment", "currentRatio " + currentRatio + " mDuration " + duration);

            long ms = (long) (duration * currentRatio);
            if (ms >= duration) {
                ms = duration;
            }

            updateToolState();
            currentTimeView.setText(DisplayUtils.formatTime(ms));
            return ms;
        }

        @Override
        public void onDragStoped(ObservableHorizontalScrollView view, int x) {
            // A finished drag seeks with updateThumBar true; onDragUp seeks with false.
            final long time = updateTimeFromScroll(x);
            postSeekEvent(time, true);
        }

        @Override
        public void onDragUp(int x) {
            final long time = updateTimeFromScroll(x);
            postSeekEvent(time, false);
        }

        // 已移动到新的位置
        @Override
        public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, boolean isStable) {
            // The duration is re-read on every scroll so the time mapping follows timeline
            // changes. A scroll past the track's real width is pulled back to it. At or past the
            // end, EditorState(10) is posted instead of a seek; otherwise a seek is posted only
            // once the scroll is stable.
            duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
            if (x > chartletView.mRealWidth) {
                horizontalScrollView.setScrollX(chartletView.mRealWidth);
            }

            final long time = updateTimeFromScroll(x);
            if (time >= duration) {
                EventBus.getDefault().post(new EditorState(10));
            } else if (isStable) {
                postSeekEvent(time, false);
            }
        }
    }

    // 拷贝一个贴纸
    public void copyChartlet(VEChartletBean copy, VEChartletBean source) {
        // Enables delete and copy, lets the track place the copy relative to its source, and
        // announces the copy.
        stickerEditToolLayout.setDeleteCopyEnabled(true);
        chartletView.copyData(copy, source);
        postChartletUpdate(copy);
    }

    /**
     * 视频所在时间点发生变化
     *
     * @param time 时间指针
     */
    private void postSeekEvent(long time, boolean updateThumBar) {
        // EditorState with index 8; the time goes in as a string under "key_time", and
        // updateThumBar becomes its enabled flag.
        EditorState editorState = new EditorState(8);
        editorState.putExtra("key_time", "" + time);
        editorState.setEnabled(updateThumBar);
        EventBus.getDefault().post(editorState);
    }

    // 平滑地滚动
    private void smoothScrollToTime(long time) {
        // Divides by a freshly read preview duration rather than the field. Example: time 2000
        // over duration 8000 with thumb width 1000 scrolls to 250. A zero duration makes the float
        // quotient NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        final int thumbWidth = (int) ((time / (float) VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true)) * chartletView.getThumbWidth());
        horizontalScrollView.smoothScrollTo(thumbWidth, 0);

        Logger2.logDebugArgs("VideoBaseFragment", "scrollToTime " + thumbWidth + " mDuration " + duration + " time " + time);

        currentTimeView.setText(DisplayUtils.formatTime(time));
    }

    // 直接滚动到某处
    private void scrollToTime(long time) {
        // Divides by the duration field, so callers set it first: bindViews sets it before the
        // first layout, and onHiddenChanged sets it before its call.
        final int thumbWidth = (int) ((time / (float) duration) * chartletView.getThumbWidth());
        horizontalScrollView.setScrollX(thumbWidth);

        Logger2.logDebugArgs("VideoBaseFragment", "scrollToTime " + thumbWidth + " mDuration " + duration + " time " + time);

        currentTimeView.setText(DisplayUtils.formatTime(time));
    }

    private class PreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Runs once after the strip's first layout. It copies the strip's widths, the duration
            // and the bitmap count to the track and scrolls to the current time, then registers
            // FirstLayoutListener before removing itself, so later layouts do not repeat this
            // setup.
            final int width = navigationLineView.getMeasuredWidth();
            chartletView.setMinimumWidth(width);
            chartletView.setRealWidth(navigationLineView.getRealWidth());
            chartletView.setDuration(duration);

            scrollToTime(VideoTimelineManager.getInstance().getDuration());
            chartletView.setBitmapCount(bitmapList.size());

            firstLayoutListener = new FirstLayoutListener();
            chartletView.getViewTreeObserver().addOnGlobalLayoutListener(firstLayoutListener);

            navigationLineView.getViewTreeObserver().removeOnGlobalLayoutListener(preLayoutListener);
        }
    }

    private FirstLayoutListener firstLayoutListener;

    private class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Loads the stickers only after the track has been laid out with the sizes set in
            // PreLayoutListener, then removes itself so the load and its undo entries happen once
            // per listener.
            loadStickers();
            topToolLayout.refreshButtons();
            chartletView.getViewTreeObserver().removeOnGlobalLayoutListener(firstLayoutListener);
        }
    }
}
