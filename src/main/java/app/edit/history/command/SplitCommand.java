/*
 * Records the split of one audio overlay into two halves. The constructor captures only the
 * original chartlet and its first clip. The caller must set the halves' chartlets through the
 * public chartlets field and their clips through the setters before the command runs. Redo and
 * undo each roll back what they added when a later step fails, and on success they refresh, with
 * audioCopy(), the chartlets used by the next step.
 */
package app.edit.history.command;

import android.util.Log;

import app.edit.OverlayAudioClip;
import app.edit.event.EditorState;
import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

import org.greenrobot.eventbus.EventBus;

/**
 * 分割命令行
 * 重做时添加左右两段并移除原音频，撤销时恢复原音频并移除左右两段
 */

public class SplitCommand extends AudioEditCommand {
    public OverlayAudioClip clip;
    public OverlayAudioClip leftClip;
    public OverlayAudioClip rightClip;
    /**
     * Holds two entries, left then right, and must be set before redo or undo. Index 1 is read
     * without a length check.
     */
    public VEChartletBean[] chartlets;

    public SplitCommand(VEChartletBean selected, QHVCEditOverlayTrack overlayTrack) {
        this.chartlet = selected;
        this.track = overlayTrack;
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            clip = (OverlayAudioClip) track.getClips()[0];
        }
    }

    @Override
    public boolean redo() {
        // Starts true and is cleared by any failed precondition or clone. It stays true when the
        // original chartlet or clip is null, so the halves are added while the original overlay is
        // left in place.
        boolean canRedo = true;

        if (chartlets != null && chartlets.length > 0
                && chartlets[0] != null && leftClip != null) {
            QHVCEditOverlayTrack leftTemp = VideoTimelineManager.getInstance()
                    .cloneAudioTrack(chartlets[0], leftClip);
            if (leftTemp != null && leftTemp.getClips() != null && leftTemp.getClips().length > 0) {
                boolean result = leftTemp.getClips() != null && leftTemp.getClips().length > 0;
                if (result) {
                    // If chartlets[1] or rightClip is null, or the right clone has no clips,
                    // canRedo becomes false and the original overlay is not removed.
                    if (chartlets[1] != null && rightClip != null) {
                        QHVCEditOverlayTrack rightTemp = VideoTimelineManager.getInstance()
                                .cloneAudioTrack(chartlets[1], rightClip);
                        if (rightTemp != null && rightTemp.getClips() != null && rightTemp.getClips().length > 0) {
                            result = rightTemp.getClips() != null && rightTemp.getClips().length > 0;
                            if (result) {
                                if (this.chartlet != null && clip != null) {
                                    canRedo = VideoTimelineManager.getInstance().removeOverlayTrack(this.chartlet) == 0;
                                    if (canRedo) {
                                        // Besides the removeOverlayTrack call, the original
                                        // chartlet is also deleted from the overlay track map
                                        // directly.
                                        VideoTimelineManager.getInstance().getOverlayTrackMap().remove(this.chartlet);
                                        Log.d("info", "undo: 删除父 " + VideoTimelineManager.getInstance().getOverlayTrackMap().size());
                                    }
                                }
                            }
                        } else {
                            canRedo = false;
                        }
                    } else {
                        canRedo = false;
                    }
                } else {
                    canRedo = false;
                }
            } else {
                canRedo = false;
            }
        } else {
            canRedo = false;
        }
        if (canRedo) {
            // Both halves are replaced by audioCopy() only on success, and the next undo removes
            // these copies.
            chartlets = new VEChartletBean[]{chartlets[0].audioCopy(), chartlets[1].audioCopy()};
            EventBus.getDefault().post(new EditorState(0));
        } else {
            // On any failure both halves are removed again, including a half whose clone
            // succeeded, so a failed redo leaves no split pieces behind.
            VideoTimelineManager.getInstance().removeOverlayTrack(chartlets[0]);
            VideoTimelineManager.getInstance().removeOverlayTrack(chartlets[1]);
        }
        Log.d("info", "split: 重做" + canRedo);
        return canRedo;
    }

    @Override
    public boolean undo() {
        // Stays false unless the original overlay is rebuilt and both halves are then removed.
        boolean canUndo = false;
        if (this.chartlet != null && clip != null) {
            track = VideoTimelineManager.getInstance().cloneAudioTrack(this.chartlet, clip);
            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                canUndo = track.getClips() != null && track.getClips().length > 0;
                if (canUndo) {
                    // clip now points to the first clip of the rebuilt track, and the next undo
                    // clones from it.
                    clip = (OverlayAudioClip) track.getClips()[0];
                    //删除左右
                    boolean result = VideoTimelineManager.getInstance().removeOverlayTrack(chartlets[0]) == 0;
                    // canUndo stays true only if both halves were removed with status 0. A failure
                    // on the left skips the right, and a failure on the right adds the left back.
                    canUndo &= result;
                    if (result) {
                        Log.d("info", "undo: 删除左 " + VideoTimelineManager.getInstance().getOverlayTrackMap().size());
                        result = VideoTimelineManager.getInstance().removeOverlayTrack(chartlets[1]) == 0;
                        canUndo &= result;
                        if (result) {
                            Log.d("info", "undo: 删除右 " + VideoTimelineManager.getInstance().getOverlayTrackMap().size());
                        } else {
                            VideoTimelineManager.getInstance().cloneAudioTrack(chartlets[0], leftClip);
                        }
                    }
                }
            }
        }
        if (canUndo) {
            // After a successful undo, chartlet becomes its audioCopy(), and the next redo removes
            // that copy.
            chartlet = chartlet.audioCopy();
            EventBus.getDefault().post(new EditorState(0));
        } else {
            // When undo fails, the rebuilt original overlay is removed again. This call also runs
            // when nothing was rebuilt.
            VideoTimelineManager.getInstance().removeOverlayTrack(chartlet);
        }
        Log.d("info", "split: 撤销" + canUndo);
        return canUndo;
    }

    public void setLeftClip(OverlayAudioClip leftClip) {
        this.leftClip = leftClip;
    }

    public void setRightClip(OverlayAudioClip rightClip) {
        this.rightClip = rightClip;
    }

    public void setScale(float scale) {

    }
}
