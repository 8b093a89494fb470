/*
 * Runs the navigation panel of the video editor: a scrollable thumbnail strip with a playhead, a
 * row of function buttons, and a reorder panel that swaps in on long press. Timeline state lives
 * in the TimelineClipManager and VideoTimelineManager singletons. This class turns scroll
 * positions into preview times and strip gestures into split, copy, delete, drag, insert and
 * reorder edits, pushing each edit to HistoryManager. Almost every outcome is posted on the
 * EventBus, and the bus handlers below resync the strip, the transition icons and the button
 * states when other screens change the timeline. Clip thumbnails load through ClipSequencer
 * chains, and the isLoading and isDragging flags keep editing buttons disabled while a chain runs.
 */
package app.editor.audio.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.edit.EditSequenceClip;
import app.edit.VideoTransitionManager;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletState;
import app.edit.event.ClipState;
import app.edit.event.EditorState;
import app.edit.event.EmptyBean;
import app.edit.event.StickerState;
import app.edit.event.TrackPair;
import app.edit.event.TrackRef;
import app.edit.event.TrackState;
import app.edit.history.HistoryManager;
import app.edit.history.UndoableOp;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.editor.adapter2.NaviFuncAdapter;
import app.editor.adapter2.ThumbnailAdapter2;
import app.video.sticker.edit.StickerEditFragment;
import app.editor.base.EditBaseFragment;
import app.editor.draft.DraftManager;
import app.editor.draft.model.DraftPart;
import app.editor.draft.model.TransitionList;
import app.editor.draft.model.detail.TransitionInfo;
import app.editor.effect.ClipSequencer;
import app.editor.effect.StickerEditHelper;
import app.editor.effect.TimelineClipManager;
import app.editor.media.AudioEventSender;
import app.editor.panel.EditNaviActivity;
import app.editor.popup.EditPopupWindow;
import app.editor.thumbnail.ThumbnailLoader;
import app.editor.thumbnail.TrackClip;
import app.editor.undo.speed.SpeedUndoAction;
import app.editor.util.DisplayUtils;
import app.editor.util.DimenUtils;
import app.editor.util.MediaPickerLauncher;
import app.editor.util.ToastUtils;
import app.guide.RookieGuideChain;
import app.statistics.StatisticsManager;
import app.threadpool.GlobalPool;
import app.timeline.model.NaviItem;
import app.timeline.model.ObjectHolder;
import app.undo.timeline.TimelineUndoFactory;
import app.log.Logger2;

import com.syrovio.editor.editor.ui.activity.videoeditor.VECropActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.ObservableHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail.ThumbChartletView;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Also acts as the selection listener of the reorder adapter and as the listener of the add-more
 * popup, so onThumbnailSelected, onAddVideoFile and onAddBlankVideo are called back by those
 * components rather than from inside this class.
 */
public class VENaviFragment extends EditBaseFragment implements ThumbnailAdapter2.OnThumbnailSelectListener, EditPopupWindow.OnClipChangedListener {
    private ImageView backView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private VEHorizontalScrollView scrollView;
    private ThumbChartletView thumbnailLineView;
    public List<TrackClip> trackList;
    /**
     * Set true while a chain inserting picked files is running; updateFunctionButtons disables the
     * editing buttons for as long as it stays true.
     */
    public boolean isDragging;
    public boolean isFromMain;
    private ImageView addMoreView;
    /**
     * True from the start of a full thumbnail load until its chain reports finished; the editing
     * buttons stay disabled meanwhile.
     */
    private boolean isLoading;
    private View timeView;
    private View centerLineView;
    private RecyclerView dragRecyclerView;
    private View dragLayout;
    NaviFuncAdapter functionAdapter;
    ThumbnailAdapter2 dragAdapter;
    /**
     * Cleared while the user scrolls the strip and set again when the drag stops; split is enabled
     * only when this and updateTimeOnSeek are both true.
     */
    private boolean seekEnabled = true;
    private LayoutListener layoutListener;
    private long totalDuration;
    private long currentTime;
    /**
     * Index of the clip selected when a reorder gesture began; clearView compares the drop index
     * against it to decide whether anything moved.
     */
    private int originPosition;
    private int fromPosition;
    private int toPosition;
    /**
     * Copy of the clip list taken when a reorder gesture starts, kept as the "before" state of the
     * list-drag undo entry.
     */
    private List<TrackClip> trackListSnapshot;
    private EditPopupWindow popupWindow;
    /**
     * Set false each time updateCurrentTime posts a time and back to true by a ClipState of type
     * 9, so split stays disabled between a posted seek and its acknowledgement.
     */
    private boolean updateTimeOnSeek = true;
    private EditNaviActivity functionAdapterHost;
    private RookieGuideChain guideHelper;

    public VENaviFragment() {
        setInitialized(true);
    }

    private TrackClip selectedTrack;
    /**
     * Start of the second half of the last split; the EditorState type 21 handler posts it as the
     * current time.
     */
    private long previewTime;
    private ThumbnailLoader transitionTask;

    @Override
    public boolean isCancelable() {
        // A back action that arrives while the reorder panel is showing only closes the panel and
        // reports the event as consumed.
        if (isPanelVisible()) {
            setPanelVisible(false);
            return true;
        }
        return super.isCancelable();
    }

    /**
     * Added in onCreateView and removed in onDestroyView. Only speed undo/redo rebuilds the whole
     * strip; other history operations are left to the bus handlers.
     */
    private HistoryManager.OperationListener transitionListener = new HistoryManager.OperationListener() {
        @Override
        public void onUndo(UndoableOp op, boolean fromShortcut) {
            // Both callbacks rebuild the strip from scratch, because a speed change alters clip
            // durations and therefore every thumbnail width.
            if (op instanceof SpeedUndoAction) {
                reloadTimeline();
            }
        }

        @Override
        public void onRedo(UndoableOp op, boolean fromShortcut) {
            if (op instanceof SpeedUndoAction) {
                reloadTimeline();
            }
        }
    };

    private boolean isPanelVisible() {
        return dragLayout.getVisibility() == View.VISIBLE;
    }

    private void setPanelVisible(boolean visible) {
        // true shows the drag layout and hides the strip, add-more button, time row and center
        // line; false does the opposite.
        int thumbnailVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        int dragVisibility = visible ? View.INVISIBLE : View.VISIBLE;
        scrollView.setVisibility(dragVisibility);
        addMoreView.setVisibility(dragVisibility);
        timeView.setVisibility(dragVisibility);
        centerLineView.setVisibility(dragVisibility);
        dragLayout.setVisibility(thumbnailVisibility);
        if (visible) {
            functionAdapter.disableAllActions();
        } else {
            // dragLayout has already been hidden at this point, so the !isPanelVisible() term is
            // true and delete depends only on there being more than one clip.
            functionAdapter.setDeleteEnabled(TimelineClipManager.getInstance().hasMultipleClips() && !isPanelVisible());
            updateFunctionButtons();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ClipState event) {
        switch (event.getType()) {
            // Type 5 carries a Long time in its data and seeks only when the event is flagged as
            // selected; type 8 always seeks to the event's own time.
            case 5:
                long time = (Long) event.getData();
                if (event.isSelected()) {
                    seekToTime(time);
                    postRefreshEvent();
                }
                break;
            case 8:
                seekToTime(event.getTime());
                break;
            case 7:
                TrackClip selected = thumbnailLineView.getCurrentVideoTrackData();
                if (selected != null) {
                    int index = TimelineClipManager.getInstance().indexOf(selected);
                    // Inserts the files picked in the chooser after the clip under the playhead,
                    // and adds one transition slot per new file, starting at the selected clip's
                    // index.
                    List<VEFileManager.VEFile> pendingFiles = ChooserState.getInstance().getPendingFiles();
                    final EditSequenceClip[] items = VideoTimelineManager.getInstance().addMoreFiles(pendingFiles, false, selected.getClip());
                    // The loop bound reads pendingFiles.size() before the pending files are
                    // cleared below. Example: index 2 and three files add transition slots 2, 3
                    // and 4.
                    for (int i = index; i < pendingFiles.size() + index; i++) {
                        thumbnailLineView.addTransition(i);
                    }
                    ChooserState.getInstance().clearPendingFiles();
                    // Keeps the editing buttons disabled until onChainFinished resets the flag on
                    // the main thread.
                    isDragging = true;
                    ClipSequencer.getInstance().startTimedChain(items, selected, index, new ClipSequencer.ClipChainListener() {
                        @Override
                        public void onChainFinished(final TrackClip[] tracks) {
                            GlobalPool.postToMain(() -> {
                                EventBus.getDefault().post(new EditorState(0));
                                // The ADD undo entry records the selected clip, the new tracks and
                                // the insert index only after every clip in the chain has
                                // rendered.
                                HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.ADD, selected, selected, tracks, index));
                                EventBus.getDefault().post(new ChartletState(0));
                                isDragging = false;
                                updateFunctionButtons();
                            });
                        }

                        @Override
                        public void onClipRendered(final ObjectHolder track, final TrackClip dragData) {
                            GlobalPool.postToMain(() -> {
                                // Each rendered frame is appended to its track and the strip is
                                // refreshed, so the new clips widen step by step as thumbnails
                                // arrive.
                                dragData.appendFrame(track);
                                dragData.updateBoundsWidth();
                                refreshFunctionBar();
                            });
                        }
                    });
                }
                break;
            case 9:
                // Acknowledges the seek posted by updateCurrentTime and re-enables split, provided
                // the user is not still scrolling.
                updateTimeOnSeek = true;
                updateFunctionButtons();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPreviewEvent(EditorState event) {
        switch (event.getQuality()) {
            // The duration is refreshed before seeking so that the displayed time is clamped
            // against the new total.
            case 28:
                long time = event.getDuration();
                updateDuration();
                seekToTime(time);
                break;
            case 33:
                updateDuration();
                break;
            case 21:
                // Reposts the start time saved by the last split, so the preview follows the
                // second half of the split clip.
                updateDuration();
                updateCurrentTime(previewTime, true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRecutEvent(TrackPair event) {
        switch (event.getIndex()) {
            case 0:
                // Both cases resync the strip first, then reselect the edited clip; case 1 also
                // adds a transition slot at the clip's index because the recut produced an extra
                // clip.
                reloadOrUpdateTimeline();
                TrackClip source = event.getFirst();
                if (source != null) {
                    thumbnailLineView.selectTrack(source);
                }
                break;
            case 1:
                source = event.getSecond();
                reloadOrUpdateTimeline();
                if (source != null) {
                    thumbnailLineView.addTransition(source.getClipIndex());
                    thumbnailLineView.selectTrack(source);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransitionEvent(TrackState event) {
        switch (event.getIndex()) {
            case 0:
                updateDuration();
                break;
            case 5:
                thumbnailLineView.applyTransitionResource(VideoTransitionManager.getInstance().getIconResId(event.getEnd()));
                break;
            case 2:
                // Transition slots sit one index below the clip they lead into, matching
                // onTransitionClick, which adds one. Example: an event for clip 3 updates slot 2.
                thumbnailLineView.setTransitionResource(event.getStart() - 1, VideoTransitionManager.getInstance().getIconResId(event.getEnd()));
                break;
            case 9:
                int position = event.getStart();
                thumbnailLineView.setTransitionResource(position - 1, VideoTransitionManager.getInstance().getIconResId(event.getEnd()));
                thumbnailLineView.invalidate();
                break;
            case 8:
                position = event.getStart();
                // Resets slot position - 1 to the plain transition icon and redraws the strip.
                thumbnailLineView.setTransitionIcon(position - 1);
                thumbnailLineView.invalidate();
                break;
            case 6:
                reloadOrUpdateTimeline();
                break;
            case 10:
                int type = event.getEnd();
                thumbnailLineView.applyTransitionResource(VideoTransitionManager.getInstance().getIconResId(type));
                break;
            case 11:
                thumbnailLineView.refreshTransitionIcons();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVERookieGuideEvent(EmptyBean event) {
        // The event can arrive before the views or the guide helper exist, so it is ignored until
        // all three are set.
        if (thumbnailLineView == null || addMoreView == null || guideHelper == null) return;

        Rect addMoreAddRect = new Rect();
        addMoreView.getGlobalVisibleRect(addMoreAddRect);

        Rect scrollParentRect = new Rect();
        thumbnailLineView.getGlobalVisibleRect(scrollParentRect);
        // 长按任务展示
        guideHelper.showLongPressGuide(addMoreView, addMoreAddRect, thumbnailLineView, () -> thumbnailLineView.getVisibleTrans());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEUndoEvent(ChartletState event) {
        switch (event.getIndex()) {
            case 1:
                refreshFunctionBar();
                break;
            case 2:
                refreshFunctionBar();
                clearPendingState();
                break;
            case 8:
                // 添加之后要加转场按钮
                int addedIndex = event.getCount();
                // -1 marks an event with no clip index, so the icon list is left as it is and only
                // the strip is refreshed.
                if (addedIndex != -1) {
                    thumbnailLineView.addTransition(addedIndex);
                }
                refreshFunctionBar();
                break;
            case 7:
                // 删除之后要删除转场按钮
                int removedIndex = event.getLayer();
                if (removedIndex != -1) {
                    thumbnailLineView.removeTransition(removedIndex);
                }
                refreshFunctionBar();
                break;
            case 6:
                // Case 6 repopulates the reorder list from the manager and then restores the
                // transitions held by VideoTimelineManager.
                if (dragAdapter != null) {
                    dragAdapter.setItems(TimelineClipManager.getInstance().getClips());
                }
                refreshFunctionBar();
                VideoTimelineManager.getInstance().restoreTransitions();
                break;
            default:// 其他情况不需要刷新UI
        }
    }

    private void reloadOrUpdateTimeline() {
        // An empty manager forces a full thumbnail reload; otherwise the existing tracks are
        // handed to the strip and only the duration, buttons and reorder list are refreshed.
        if (TimelineClipManager.getInstance().isEmpty()) {
            reloadTimeline();
        } else {
            thumbnailLineView.setTrackData(TimelineClipManager.getInstance().getClips());
            functionAdapter.setDeleteEnabled(TimelineClipManager.getInstance().hasMultipleClips() && !isPanelVisible());
            updateDuration();
            dragAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ve_navi, container, false);
        // initViews must run before refreshPanel, because the load paths use thumbnailLineView,
        // functionAdapter and dragAdapter, which initViews creates.
        initViews(view);
        refreshPanel();
        initPopup();
        HistoryManager.getInstance().addListener(transitionListener);
        return view;
    }

    private void initPopup() {
        // The popup is 197 by 104 dp, converted to pixels with the application context.
        popupWindow = new EditPopupWindow(LayoutInflater.from(getContext()).inflate(R.layout.popup_ve_edit, null),
                DimenUtils.dpToPx(AppContext.getAppContext(), 197.0F), DimenUtils.dpToPx(AppContext.getAppContext(), 104.0F), false);
        popupWindow.setListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so isFromMain is already set when refreshPanel picks
        // a load path.
        if (getArguments() != null) {
            isFromMain = getArguments().getBoolean("video_editor_key");
        }
        // The host object is created and given onCreate here only to supply the item list that
        // initFunctionList passes to the function adapter.
        functionAdapterHost = new EditNaviActivity();
        functionAdapterHost.onCreate(savedInstanceState);
        guideHelper = new RookieGuideChain();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new EditorState(18));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HistoryManager.getInstance().removeListener(transitionListener);
    }

    private void reloadTimeline() {
        // Empties the manager before the chain refills it with tracks built from every sequence
        // clip of VideoTimelineManager, and resets the total-time label from the preview timeline.
        TimelineClipManager.getInstance().clear();
        totalDuration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        updateTotalTime();
        isLoading = true;
        // A fresh listener is created for each load. It is registered once the chain finishes and
        // removes itself after the first layout pass.
        layoutListener = new LayoutListener();
        ClipSequencer.getInstance().startTimedChain(VideoTimelineManager.getInstance().getSequenceClips(), null, -1, new ClipSequencer.ClipChainListener() {
            @Override
            public void onChainFinished(final TrackClip[] tracks) {
                dragAdapter.notifyDataSetChanged();
                thumbnailLineView.reloadTransitions();
                thumbnailLineView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                isLoading = false;
                updateFunctionButtons();
                Log.d("info", "onLoaded");
                EventBus.getDefault().post(new TrackRef(1));
            }

            @Override
            public void onClipRendered(final ObjectHolder track, final TrackClip dragData) {
                // Runs on the main thread: announces the track with TrackRef type 0, appends its
                // frame and widens it, then redraws the strip.
                GlobalPool.postToMain(() -> {
                    EventBus.getDefault().post(new TrackRef(0, dragData));
                    Log.d("info", "onItemLoaded");
                    dragData.appendFrame(track);
                    dragData.updateBoundsWidth();
                    refreshFunctionBar();
                });
            }
        });
    }

    private void refreshFunctionBar() {
        // Hands the manager's current clip list to the strip and clears any stretch, so the strip
        // matches the list after an edit.
        thumbnailLineView.setTrackData(TimelineClipManager.getInstance().getClips());
        thumbnailLineView.resetStretch();
        functionAdapter.setDeleteEnabled(TimelineClipManager.getInstance().hasMultipleClips() && !isPanelVisible());
    }

    private void updateDuration() {
        // Reads the duration from the preview timeline each time instead of trusting the cached
        // field, because edits change it.
        totalDuration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        totalTimeView.setText(DisplayUtils.formatTime(totalDuration));
    }

    private void initViews(View view) {
        timeView = view.findViewById(R.id.time_view);
        addMoreView = view.findViewById(R.id.add_more);
        centerLineView = view.findViewById(R.id.center_line);
        addMoreView.setOnClickListener(v -> onAddMoreClick());
        scrollView = view.findViewById(R.id.horizontalScrollView);
        scrollView.setOnScrollListener(new ScrollListener());
        currentTimeView = view.findViewById(R.id.tv_current_time);
        thumbnailLineView = view.findViewById(R.id.navigationLineView);

        // Posted so that it runs after layout, when the global visible rectangles of the add-more
        // button and the strip are already measured.
        thumbnailLineView.post(() -> {
            // 1. 任务一：滑动引导
            Rect addMoreAddRect = new Rect();
            addMoreView.getGlobalVisibleRect(addMoreAddRect);

            Rect scrollParentRect = new Rect();
            thumbnailLineView.getGlobalVisibleRect(scrollParentRect);

            guideHelper.showScrollGuide(addMoreView, addMoreAddRect, thumbnailLineView, scrollParentRect, ()->{return thumbnailLineView.getVisibleTrans();});
        });

        thumbnailLineView.setOnDragListener(new ThumbChartletView.ChartletDragListener() {
            @Override
            public void onTouchDown() {
                EventBus.getDefault().post(new EditorState(10));
            }

            @Override
            public void onTrackDragStart(final TrackClip data, boolean isSnap, boolean isDragging) {
                if (data != null) {
                    // A copy is taken because the drag mutates the clip; the copy becomes the
                    // "before" state of the DRAG undo entry in onTrackDragEnd.
                    selectedTrack = data.copy();
                }
            }

            @Override
            public void onTransitionClick(int index) {
                // The strip reports the slot index and the manager works with the index of the
                // clip after it. Clips that are too short get a toast and no transition page.
                int clipIndex = index+1;
                if (!VideoTransitionManager.getInstance().canTransition(clipIndex)) {
                    ToastUtils.showToast(R.string.toast_transition_video_too_short);
                    return;
                }
                EventBus.getDefault().post(new EditorState(17));
                BundleHolder holder = new BundleHolder(VideoTransitionFragment.class.getName());
                holder.resetFlag();
                VideoTransitionManager.getInstance().setCurrentIndex(clipIndex);
                EventBus.getDefault().post(holder);
            }


            @Override
            public void onTrackDragging(final TrackClip dragData, boolean isLeft, boolean isRightSide) {
                // Recomputes the timeline on every drag move, so neighbouring clips shift while
                // the edge is still moving.
                TimelineClipManager.getInstance().recalculateTimeline(dragData);
            }

            @Override
            public void onTrackDragEnd(final TrackClip dragData, boolean isLeft, boolean isRightSide, float top) {
                // The drop coordinate is turned into a preview time through computeSeekTime, which
                // also updates the time label and the selection.
                long selectDur = computeSeekTime((int) top, 0);
                TimelineClipManager.getInstance().syncSequence(dragData.getClip(), dragData);
                EditorState state = new EditorState(27);
                state.setDuration(selectDur);
                EventBus.getDefault().post(state);
                // The index recorded is the clip's position after syncSequence, next to the
                // pre-drag copy and a fresh copy of the dragged clip.
                HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.DRAG, selectedTrack, dragData.copy(), null, TimelineClipManager.getInstance().indexOf(dragData)));
                EventBus.getDefault().post(new ChartletState(0));
            }

            @Override
            public void onTrackLongPress(final TrackClip data, int index) {
                // A long press opens the reorder panel with the pressed clip preselected, which
                // disables all function buttons through setPanelVisible.
                setPanelVisible(true);
                dragAdapter.selectItem(data);
            }

            @Override
            public void onTrackSelected(final TrackClip data) {
            }

            @Override
            public void onTrackSelectChanged(final TrackClip dragData, boolean isSnap) {
            }

            @Override
            public void onTouchUp() {
            }
        });
        totalTimeView = view.findViewById(R.id.tv_total_time);
        backView = view.findViewById(R.id.ic_back);
        backView.setOnClickListener(v -> setPanelVisible(false));
        initFunctionList(view);
        initDragList(view);
    }

    private void initFunctionList(View view) {
        functionAdapter = new NaviFuncAdapter(functionAdapterHost.getNavItems());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        RecyclerView functionRecyclerView = view.findViewById(R.id.recyclerview_func);
        functionRecyclerView.setLayoutManager(layoutManager);
        functionRecyclerView.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(item -> {
            // Each button first posts EditorState type 10, the same event the strip posts on touch
            // down.
            EventBus.getDefault().post(new EditorState(10));

            switch (item.type) {
                case NAVI_SPEED:
                    StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "speed");
                    openEditor(item.title);
                    break;
                case NAVI_MUSIC:
                    AudioEventSender.sendPlayEvent();
                    openEditor(item.title);
                    break;
                case NAVI_SPLIT:
                    StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "split");
                    TrackClip selected = thumbnailLineView.getCurrentVideoTrackData();
                    if (selected != null) {
                        TrackClip oldData = selected.copy();
                        // The clip effect is applied to a copy before the split, so the SPLIT undo
                        // entry keeps the complete clip as its "before" state.
                        oldData.setClip(VideoTimelineManager.getInstance().applyClipEffect(oldData.getClip(), oldData));
                        int index = TimelineClipManager.getInstance().indexOf(selected);
                        // The split point comes from the clip's left and right edges on screen
                        // relative to the strip's left border, that is, from where the center line
                        // falls inside the clip.
                        TrackClip[] tracks = TimelineClipManager.getInstance().splitClip(selected,
                                thumbnailLineView.getItemLeftOnScreen(selected),
                                thumbnailLineView.getItemRightOnScreen(selected),
                                thumbnailLineView.getLeftBorder());
                        if (tracks != null) {
                            HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.SPLIT, oldData, null, tracks, index));
                            EventBus.getDefault().post(new ChartletState(0));
                        }
                        // A split that yields no second half skips the preview time, the refresh
                        // and the extra transition slot.
                        if (tracks != null && tracks[1] != null) {
                            previewTime = tracks[1].getOffsetStart();
                            refreshFunctionBar();
                            thumbnailLineView.addTransition(selected.getClipIndex());
                        }
                    }
                    break;
                case NAVI_COPY:
                    StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "copy");
                    selected = thumbnailLineView.getSelectedData();
                    if (selected != null) {
                        TrackClip newData = TimelineClipManager.getInstance().duplicateClip(selected);
                        HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.COPY, selected, newData, null, TimelineClipManager.getInstance().indexOf(newData)));
                        EventBus.getDefault().post(new ChartletState(0));
                        thumbnailLineView.addTransition(selected.getClipIndex());
                        refreshFunctionBar();
                    }
                    break;
                case NAVI_DELETE:
                    StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "delete");
                    selected = thumbnailLineView.getSelectedData();
                    // Delete requires at least two clips, so the last clip on the timeline can
                    // never be removed.
                    if (selected != null && TimelineClipManager.getInstance().hasMultipleClips()) {
                        int index = TimelineClipManager.getInstance().indexOf(selected);
                        TimelineClipManager.getInstance().deleteClip(selected);
                        HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.DELETE, selected, selected, null, index));
                        EventBus.getDefault().post(new ChartletState(0));
                        refreshFunctionBar();
                    }
                    break;
                case NAVI_TEXT:
                case NAVI_STICKER:
                    String title = item.title;
                    // When stickers already exist, the sticker editor opens instead of the page
                    // named by the item.
                    if (!StickerEditHelper.getInstance().hasNoStickers()) {
                        title = StickerEditFragment.class.getName();
                    }
                    openEditor(title);
                    break;
                case NAVI_FILTER:
                    Bundle bundle = new Bundle();
                    // Without a clip under the playhead the filter page opens with an empty
                    // bundle, without clipId or fromMain.
                    if (thumbnailLineView != null && thumbnailLineView.getCurrentVideoTrackData() != null) {
                        TimelineClipManager.getInstance().setSelected(thumbnailLineView.getCurrentVideoTrackData());
                        bundle.putInt("clipId", (int) thumbnailLineView.getCurrentVideoTrackData().getId());
                        bundle.putBoolean("fromMain", true);
                    }
                    openPageWithArgs(item, bundle);
                    break;
                case NAVI_RECUT:
                    StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "trim");
                    TimelineClipManager.getInstance().setSelected(thumbnailLineView.getSelectedData());
                    openEditor(item.title);
                    break;
                case NAVI_CROP:
                    Intent intent = new Intent(getActivity(), VECropActivity.class);
                    int clipId = 0;
                    // clipId stays 0 when nothing is selected or the selection has no clip; the
                    // selection is still passed on to the manager.
                    if (thumbnailLineView != null && thumbnailLineView.getSelectedData() != null && thumbnailLineView.getSelectedData().getClip() != null) {
                        clipId = (int) thumbnailLineView.getSelectedData().getClip().getId();
                    }
                    TimelineClipManager.getInstance().setSelected(thumbnailLineView.getSelectedData());
                    intent.putExtra("clipId", clipId);
                    startActivity(intent);
                    break;
                case NAVI_VOLUME:
                    bundle = new Bundle();
                    bundle.putBoolean("fromMain", true);
                    // With a selected clip the page starts 100 past the clip's start; otherwise it
                    // uses the timeline's current seek position.
                    if (thumbnailLineView != null && thumbnailLineView.getSelectedData() != null) {
                        bundle.putLong("currentTime", thumbnailLineView.getSelectedData().getOffsetStart()+100L);
                    } else {
                        bundle.putLong("currentTime", VideoTimelineManager.getInstance().seekPosition);
                    }
                    openPageWithArgs(item, bundle);
                    break;
                case NAVI_BACKGROUND:
                // Background and rotate fall through to the default branch, so they set the
                // selection and then open their editor by title.
                case NAVI_ROTATE:
                    TimelineClipManager.getInstance().setSelected(thumbnailLineView.getCurrentVideoTrackData());
                default:
                    openEditor(item.title);
                    break;
            }
        });
    }

    /**
     * Maps a strip offset to a preview time. Example: left 300 on a 600 px strip of duration 10000
     * gives 5000; negative offsets count as 0, and offsets past the width give the full duration.
     */
    private long computeSeekTime(int left, int mask) {
        totalDuration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        left = Math.max(left, 0);
        float value = left * 1.0f / thumbnailLineView.getMinWidth();
        if (value > 1f) value = 1f;
        long selectDur = (long) (value * totalDuration);
        if (selectDur >= totalDuration)
            selectDur = totalDuration;
        // Besides returning the time, this also updates the time label, posts EditorState type 26
        // and moves the selection to the clip under the playhead, so every scroll callback has
        // those effects.
        postRefreshEvent();
        currentTimeView.setText(DisplayUtils.formatTime(selectDur));
        EditorState state = new EditorState(26);
        state.setDuration(selectDur);
        EventBus.getDefault().post(state);
        TimelineClipManager.getInstance().setSelected(thumbnailLineView.getCurrentVideoTrackData());
        return selectDur;
    }

    private void openEditor(String title) {
        // Opens a page by posting a BundleHolder with the page's title, followed by EditorState
        // type 17; openPageWithArgs does the same with a bundle attached.
        BundleHolder holder = new BundleHolder(title);
        holder.resetFlag();
        EventBus.getDefault().post(holder);
        EventBus.getDefault().post(new EditorState(17));
    }

    private void openPageWithArgs(NaviItem item, Bundle bundle) {
        BundleHolder holder = new BundleHolder(item.title);
        holder.resetFlag();
        holder.setBundle(bundle);
        EventBus.getDefault().post(holder);
        EventBus.getDefault().post(new EditorState(17));
    }

    private void postRefreshEvent() {
        StickerState feedback = new StickerState(10);
        EventBus.getDefault().post(feedback);
    }
    private void seekToTime(long seekTime) {
        currentTime = seekTime;
        // timeToPixel maps the time back to a strip offset, so seeking moves the thumbnails under
        // the fixed center line.
        int scrollLeft = timeToPixel(seekTime);
        thumbnailLineView.scrollToPosition(scrollLeft, 0, (seekTime - currentTime));
        // Only the label and the posted time are clamped to the total duration; the scroll
        // position is computed from the unclamped time.
        if (seekTime > totalDuration) {
            seekTime = totalDuration;
        }
        currentTimeView.setText(DisplayUtils.formatTime(seekTime));
        EditorState state = new EditorState(26);
        state.setDuration(seekTime);
        EventBus.getDefault().post(state);
    }

    private void initDragList(View view) {
        dragLayout = view.findViewById(R.id.drag_layout);
        dragRecyclerView = view.findViewById(R.id.recyclerview_drag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dragRecyclerView.setLayoutManager(layoutManager);
        //设置RecyclerView 动画
        dragRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // This same list object backs the reorder adapter and is swapped in place by onMove, so
        // the adapter and the swaps always refer to one list.
        final List<TrackClip> clips = TimelineClipManager.getInstance().getClips();
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                // 12 is ItemTouchHelper.LEFT | RIGHT, so items drag horizontally and swipe is
                // disabled.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // left | right
                    dragFlags = 12;
                }
                int swipeFlags = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolderFrom,
                                  int i) {
                super.onSelectedChanged(viewHolderFrom, i);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder srcViewHolder,
                                          RecyclerView.ViewHolder targetViewHolder) {
                // Moves the item one neighbour at a time, in the local list and in the manager
                // alike. Example: from 1 to 3 swaps 1 with 2 and then 2 with 3, so the others
                // shift left by one.
                fromPosition = srcViewHolder.getAdapterPosition();
                toPosition = targetViewHolder.getAdapterPosition();

                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(clips, i, i + 1);
                        TimelineClipManager.getInstance().moveClip(i, i + 1);
                    }
                    dragAdapter.notifyItemMoved(fromPosition, toPosition);
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(clips, i, i - 1);
                        TimelineClipManager.getInstance().moveClip(i, i - 1);
                    }
                    dragAdapter.notifyItemMoved(fromPosition, toPosition);
                }

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder,
                                         int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
                // Runs when the drag is released. Nothing is recorded unless the final position
                // differs from originPosition, which onThumbnailSelected set when the gesture's clip was
                // selected.
                super.clearView(recyclerView, viewHolder);
                Logger2.logDebugArgs("VENaviFragment", new Object[]{"fromPosition " + fromPosition + " toPosition " + toPosition + " originPosition " + originPosition});
                // onThumbnailSelected set toPosition equal to originPosition, so a release without
                // any move records no history and only refreshes the list.
                if (toPosition != originPosition) {
                    // 重排clip的顺序
                    TimelineClipManager.getInstance().onClipsMoved(toPosition, originPosition);
                    refreshFunctionBar();
                    // Reads the clip at toPosition after onClipsMoved, so the playhead lands at
                    // the moved clip's start.
                    seekToTime(TimelineClipManager.getInstance().getClip(toPosition).getOffsetStart());
                    trackList = clips;
                    // The snapshot from onThumbnailSelected is the "before" state and the reordered list
                    // is the "after".
                    HistoryManager.getInstance().push(TimelineUndoFactory.createListDrag(trackListSnapshot, trackList));
                    EventBus.getDefault().post(new ChartletState(0));
                    StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "video_move");
                }
                dragAdapter.notifyDataSetChanged();
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(dragRecyclerView);
        // The adapter is attached after the touch helper is configured; it reports selections back
        // to onThumbnailSelected.
        dragAdapter = new ThumbnailAdapter2(dragRecyclerView, clips);
        dragAdapter.setSelectionListener(this);
        dragRecyclerView.setAdapter(dragAdapter);
    }

    private void loadTracksAndShow() {
        TimelineClipManager.getInstance().clear();
        totalDuration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        updateTotalTime();
        isLoading = true;
        layoutListener = new LayoutListener();
        // Same sequence as reloadTimeline, but through startChain. Rendered tracks only get their
        // width updated, and completion posts EditorState type 0 and reapplies the transition
        // icons.
        ClipSequencer.getInstance().startChain(VideoTimelineManager.getInstance().getSequenceClips(), null, -1, new ClipSequencer.ClipChainListener() {
            @Override
            public void onChainFinished(final TrackClip[] tracks) {
                dragAdapter.notifyDataSetChanged();
                thumbnailLineView.reloadTransitions();
                thumbnailLineView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                isLoading = false;
                updateFunctionButtons();
                EventBus.getDefault().post(new EditorState(0));
                thumbnailLineView.reapplyTransitionResources();
            }

            @Override
            public void onClipRendered(final ObjectHolder track, final TrackClip dragData) {
                // Unlike reloadTimeline, no frame is appended here and no TrackRef is posted; only
                // the width and the strip are refreshed.
                GlobalPool.postToMain(() -> {
                    dragData.updateBoundsWidth();
                    refreshFunctionBar();
                });
            }
        });
    }

    private void updateTotalTime() {
        totalTimeView.setText(DisplayUtils.formatTime(totalDuration));
    }

    private void updateCurrentTime(long time, boolean enabled) {
        // Disables split until a ClipState of type 9 acknowledges the seek; the time travels as a
        // string extra under "key_time".
        updateTimeOnSeek = false;
        Logger2.logDebugArgs("VENaviFragment", new Object[]{"currentTimeVe " + time + " mDuration " + totalDuration});
        EditorState state = new EditorState(8);
        state.putExtra("key_time", "" + time);
        state.setEnabled(enabled);
        EventBus.getDefault().post(state);

    }

    /**
     * Inverse of computeSeekTime. Example: time 5000 of 10000 on a 600 px strip gives offset 300.
     */
    private int timeToPixel(long startTime) {
        float value = startTime / (float) VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        int scrollLeft = (int) (value * thumbnailLineView.getMinWidth());
        return scrollLeft;
    }

    @Override
    public void onThumbnailSelected(TrackClip track, boolean isSeek, int index) {
        // Records the start of a reorder gesture: both positions are set to the touched index and
        // the clip list is snapshotted for the undo entry.
        originPosition = index;
        toPosition = index;
        trackListSnapshot = TimelineClipManager.getInstance().copyClips();
        // When the selection is only a seek, the playhead is not moved to the clip's start.
        if (!isSeek) {
            updateCurrentTime(track.getOffsetStart(), true);
        }
    }

    /**
     * Converts strip scrolling into preview times: every scroll updates the label, user scrolls
     * push times while holding split disabled, and the drag stop commits the final time.
     */
    private class ScrollListener implements ObservableHorizontalScrollView.OnScrollListener {
        int startX;

        @Override
        public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY, boolean fromUser) {
            // Programmatic scrolls, such as seekToTime, still update the label but do not post a
            // time or disable split.
            long selectDur = computeSeekTime(x, startX);
            if (fromUser) {
                seekEnabled = false;
                updateCurrentTime(selectDur, false);
            }
        }

        @Override
        public void onDragUp(int startX) {
            long selectDur = computeSeekTime(startX, this.startX);
            updateCurrentTime(selectDur, false);
        }

        @Override
        public void onDragStoped(ObservableHorizontalScrollView scrollView, int endX) {
            // The stop posts the final time with enabled true and re-enables seeking before the
            // buttons are recomputed.
            long selectDur = computeSeekTime(endX, startX);
            updateCurrentTime(selectDur, true);
            seekEnabled = true;
            updateFunctionButtons();
            // The EmptyBean post is what onVERookieGuideEvent subscribes to, so the long-press
            // guide is offered after each scroll stop.
            EventBus.getDefault().post(new EmptyBean());
        }
    }

    private void onAddMoreClick() {
        EventBus.getDefault().post(new EditorState(10));
        // The popup is offset upward by a third of the button's measured height.
        popupWindow.show(addMoreView, 0, -addMoreView.getMeasuredHeight() / 3);
    }



    @Override
    public void onAddVideoFile() {
        if (getActivity() != null) {
            StatisticsManager.getInstance().sendNormalEx1("video", "add", "file");
            MediaPickerLauncher.pickVideo(getActivity(), true);
        }
    }

    @Override
    public void onAddBlankVideo() {
        StatisticsManager.getInstance().sendNormalEx1("video", "add", "blank");
        final TrackClip selected = thumbnailLineView.getCurrentVideoTrackData();
        // Without a clip under the playhead, or if the timeline manager returns no blank clip,
        // nothing is inserted.
        if (selected != null) {
            int index = TimelineClipManager.getInstance().indexOf(selected);
            EditSequenceClip[] items = VideoTimelineManager.getInstance().addBlankClip(selected.getClip());
            if (items != null) {
                insertClipWithTransition(selected, index, items[0], new TrackClip[1], 3);
            }
        }
    }

    // Inserts a 3 s blank clip after the given one and loads its thumbnails
    private void insertClipWithTransition(final TrackClip selected, final int index, EditSequenceClip clip, final TrackClip[] result, int type) {
        // The track is built with an empty frame list and the selected clip, and its source range
        // is fixed at 0 to 3000.
        final TrackClip blank = new TrackClip(clip.getId(), clip.getDuration(true), new ArrayList<>(), clip, selected);
        blank.setSourceStart(0L);
        blank.setSourceEnd(3000L);
        // The blank track goes right after the selected clip, and the new transition slot takes
        // the selected clip's index.
        TimelineClipManager.getInstance().insertClip(blank, index + 1);
        thumbnailLineView.addTransition(index);
        final ThumbnailLoader[] loader = new ThumbnailLoader[1];
        // The array holder lets the callback stop its own loader; the field also keeps a reference
        // to the most recent load.
        transitionTask = loader[0] = new ThumbnailLoader(new ThumbnailLoader.LoadListener() {
            @Override
            public void onThumbnailLoaded(List<ObjectHolder> frames, long start, long end, EditSequenceClip source) {
                // Fires once all frames are loaded: the caller's one-element array is filled, the
                // loader stopped and a single ADD undo entry pushed.
                result[0] = blank;
                loader[0].stop();
                HistoryManager.getInstance().push(TimelineUndoFactory.create(TimelineUndoFactory.ActionType.ADD, selected, selected, result, index));
                EventBus.getDefault().post(new ChartletState(0));
            }

            @Override
            public void onThumbnailLoaded(ObjectHolder frame, long start, long end, EditSequenceClip source) {
                // Each frame is appended as soon as it arrives, while the width update, strip
                // refresh and EditorState type 0 post run on the main thread.
                blank.appendFrame(frame);
                GlobalPool.postToMain(() -> {
                    blank.updateBoundsWidth();
                    refreshFunctionBar();
                    EventBus.getDefault().post(new EditorState(0));
                });
            }
        }, clip, type);
        transitionTask.load();
    }

    public void applyTransitions(TransitionList transition) {
        if (transition == null) return;
        // A null list counts as empty, so nothing is applied.
        int size = transition.clips != null ? transition.clips.size() : 0;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                TransitionInfo info = transition.clips.get(i);
                // Entries with trackIndex -1 have no clip to attach to and are skipped; the others
                // are rebuilt as transition objects and applied at their track index.
                if (info.trackIndex == -1) continue;
                QHVCEditVideoTransition trans = new QHVCEditVideoTransition();
                trans.setClipIndex(info.trackIndex);
                trans.setDuration(info.duration);
                trans.setType(info.transitionType);
                VideoTimelineManager.getInstance().applyTransition(trans, info.trackIndex);
            }
        }
    }

    private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Draft transitions are restored only for a session opened from the main screen, and
            // only after layout, when the strip can show their icons.
            if (isFromMain) {
                DraftPart draft = DraftManager.getInstance().getDraftPart(DraftManager.DraftType.TRANSITION.className);
                if (draft instanceof TransitionList) {
                    applyTransitions((TransitionList) draft);
                }
                thumbnailLineView.reapplyTransitionResources();
            }
            // Removes itself so that it runs once per load; each load registers a new instance.
            thumbnailLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        }
    }

    public void clearPendingState() {
    }

    private void updateFunctionButtons() {
        boolean enabled = false;
        TrackClip selected = thumbnailLineView.getCurrentVideoTrackData();
        // Any of these conditions turns recut, split, copy and delete off together. A selection
        // whose clip is null returns without changing the current button states.
        if (selected == null || isPanelVisible() || isDragging || isLoading) {
            functionAdapter.setRecutEnabled(enabled);
            functionAdapter.setSplitEnabled(false);
            functionAdapter.setCopyEnabled(false);
            functionAdapter.setDeleteEnabled(false);
            return;
        }
        EditSequenceClip clip = selected.getClip();
        if (clip == null) return;
        // Recut is enabled only for clips of type 0; copy is always enabled once a clip is
        // selected here.
        enabled = clip.getType() == 0;
        functionAdapter.setRecutEnabled(enabled);
        functionAdapter.setSplitEnabled(updateTimeOnSeek && seekEnabled);
        functionAdapter.setDeleteEnabled(TimelineClipManager.getInstance().hasMultipleClips() && !isPanelVisible());
        functionAdapter.setCopyEnabled(true);
    }

    public void refreshPanel() {
        // From the main screen the strip is always rebuilt through loadTracksAndShow; otherwise
        // existing tracks are reused unless the manager is empty.
        if (isFromMain) {
            loadTracksAndShow();
        } else {
            reloadOrUpdateTimeline();
        }
    }
}
