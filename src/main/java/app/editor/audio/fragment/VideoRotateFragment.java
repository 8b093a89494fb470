/*
 * Lets the user flip the selected timeline clip horizontally or vertically, or rotate it, and
 * records the change for undo. The state before editing, originalState, comes from the clip's flip
 * info whenever the panel is created or shown, or failing that from initOriginalRotateState. Each
 * button press replaces currentState and posts a TrackHolder(0) event carrying it. Applying,
 * applying to all or cancelling pushes a ClipUndoAction from originalState to currentState when
 * the two differ, and applying also posts a BundleHolder naming VENaviFragment.
 */
package app.editor.audio.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletState;
import app.edit.event.TrackHolder;
import app.guide.RookieGuideChain;
import app.edit.history.HistoryManager;
import app.editor.undo.clip.ClipHistory;
import app.editor.undo.clip.ClipState;
import app.editor.undo.clip.ClipUndoAction;
import app.editor.thumbnail.TrackClip;
import app.statistics.StatisticsManager;
import app.editor.base.EditBaseFragment;

import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频旋转工具
 */

public class VideoRotateFragment extends EditBaseFragment implements View.OnClickListener {

    // 当前片段
    public TrackClip selectedClip;
    // 当前旋转信息
    public ClipState currentState;
    // 原始旋转信息
    public ClipState originalState;
    /**
     * Created in onViewCreated and used by the guide runnable that initControls posts.
     */
    public RookieGuideChain rectHelper;

    public VideoRotateFragment() {
        setInitialized(false);
    }

    /**
     * Used when getFlipInfo gave no state: builds a NONE state with no rotation at the clip's own
     * index, and only when no baseline exists yet, so later presses never overwrite it.
     */
    public final void initOriginalRotateState() {
        if (originalState == null && selectedClip != null && selectedClip.getClip() != null) {
            QHVCEditSequenceClip clip = selectedClip.getClip();
            originalState = new ClipState(TrackHolder.MirrorMode.NONE, false, 0, clip.getIndex(), selectedClip);
        }
    }

    /**
     * An undo entry is pushed only when a change exists and differs from the baseline; the
     * BundleHolder event is posted in every case.
     */
    public final void btnApplyOnClick() {
        // 有改动时记录撤销操作
        if (currentState != null && !currentState.equals(originalState) && selectedClip != null) {
            HistoryManager.getInstance().push(ClipUndoAction.create(originalState, currentState, selectedClip.getClipIndex()));
        }
        BundleHolder state = new BundleHolder(VENaviFragment.class.getName());
        EventBus.getDefault().post(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ve_rotate, container, false);
        return rootView;
    }

    public final void initControls(View view) {
        view.findViewById(R.id.tv_flip_horizontal).setOnClickListener(this);
        view.findViewById(R.id.tv_flip_vertical).setOnClickListener(this);
        view.findViewById(R.id.rotate_apply).setOnClickListener(this);
        sizeIndicatorView = view.findViewById(R.id.rotate_apply_all);
        // 布局完成后按按钮位置显示引导
        sizeIndicatorView.post(() -> {
            Rect rect = new Rect();
            sizeIndicatorView.getGlobalVisibleRect(rect);
            // The runnable runs only after onViewCreated has returned, and by then rectHelper has
            // been assigned.
            rectHelper.showApplyAllGuide(sizeIndicatorView, rect);
        });
        sizeIndicatorView.setOnClickListener(this);
        view.findViewById(R.id.tv_rotate).setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Drops any action left unapplied from an earlier showing and reloads the selection;
            // if nothing is selected, originalState keeps its old value.
            currentState = null;
            selectedClip = TimelineClipManager.getInstance().getSelected();
            if (selectedClip != null) {
                originalState = selectedClip.getClip().getFlipInfo();
            }
        }
    }

    @Override
    public boolean isCancelable() {
        // Cancelling records the change for undo just as apply does, and also posts
        // ChartletState(0).
        if (currentState != null && !currentState.equals(originalState) && selectedClip != null) {
            HistoryManager.getInstance().push(ClipUndoAction.create(originalState, currentState, selectedClip.getClipIndex()));
            EventBus.getDefault().post(new ChartletState(0));
        }
        return super.isCancelable();
    }

    @Override
    public void onClick(View v) {
        // Every action needs a selected clip, the apply buttons included.
        if (selectedClip == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rotate_apply:
                btnApplyOnClick();
                ClipHistory.getInstance().addClip(currentState);
                break;
            // 应用到所有
            case R.id.rotate_apply_all:
                if (currentState != null && !currentState.equals(originalState)) {
                    TrackHolder params = new TrackHolder(1);
                    // These writes change the same objects that the undo push in btnApplyOnClick
                    // below uses, so that entry carries clipId -1 on both states.
                    currentState.clipId = -1;
                    originalState.clipId = -1;
                    currentState.visible = false;
                    params.setMode(currentState);
                    EventBus.getDefault().post(params);
                }
                btnApplyOnClick();
                break;
            //水平翻转
            case R.id.tv_flip_horizontal:
                initOriginalRotateState();
                // Each press builds a fresh state instead of adding to the previous one; after a
                // horizontal and then a vertical flip, only the vertical-flip state is compared
                // with originalState and recorded.
                currentState = new ClipState(TrackHolder.MirrorMode.MIRROR, true, 0, selectedClip.getClipIndex(), selectedClip);
                TrackHolder state1 = new TrackHolder(0);
                state1.setMode(currentState);
                state1.setTrackInfo(selectedClip);
                EventBus.getDefault().post(state1);
                StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "flip_hor");
                break;
            //垂直翻转
            case R.id.tv_flip_vertical:
                initOriginalRotateState();
                currentState = new ClipState(TrackHolder.MirrorMode.VERICAIL, true, 0, selectedClip.getClipIndex(), selectedClip);
                TrackHolder state2 = new TrackHolder(0);
                state2.setMode(currentState);
                state2.setTrackInfo(selectedClip);
                EventBus.getDefault().post(state2);
                StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "flip_ver");
                break;
            //旋转
            case R.id.tv_rotate:
                initOriginalRotateState();
                currentState = new ClipState(TrackHolder.MirrorMode.ROTATE, true, 0, selectedClip.getClipIndex(), selectedClip);
                TrackHolder state3 = new TrackHolder(0);
                state3.setTrackInfo(selectedClip);
                state3.setMode(currentState);
                EventBus.getDefault().post(state3);
                StatisticsManager.getInstance().sendNormalEx1("video", "video_edit", "rotate");
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initControls(view);
        super.onViewCreated(view, savedInstanceState);
        // The same baseline capture as in onHiddenChanged, done here for the first display.
        selectedClip = TimelineClipManager.getInstance().getSelected();
        if (selectedClip != null) {
            originalState = selectedClip.getClip().getFlipInfo();
        }
        rectHelper = new RookieGuideChain();
    }
}
