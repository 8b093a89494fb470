/*
 * Records the adding of an audio overlay. Redo builds the overlay track again from the chartlet
 * and the first clip captured at construction, and undo removes the overlay bound to the chartlet.
 * Each successful step posts EditorState(0).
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
 * 添加命令行
 */

public class AddCommand extends AudioEditCommand {
    public OverlayAudioClip clip;

    public AddCommand(VEChartletBean selected, QHVCEditOverlayTrack overlayTrack) {
        this.chartlet = selected;
        this.track = overlayTrack;
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            // Only the first clip is kept. With no clips, clip stays null and is passed as null to
            // cloneAudioTrack.
            clip = (OverlayAudioClip) track.getClips()[0];
        }
    }

    @Override
    public boolean redo() {
        track = VideoTimelineManager.getInstance().cloneAudioTrack(chartlet, clip);
        boolean result = track.getClips() != null && track.getClips().length > 0;
        if (result) {
            // After a successful re-add, chartlet is replaced by its audioCopy(), and the next
            // undo passes that copy to removeOverlayTrack.
            chartlet = chartlet.audioCopy();
            EventBus.getDefault().post(new EditorState(0));
        }
        Log.d("info", "add: 重做" + result);
        return result;
    }

    @Override
    public boolean undo() {
        // A return value of 0 from removeOverlayTrack counts as success.
        boolean removeStatus = VideoTimelineManager.getInstance().removeOverlayTrack(chartlet) == 0;
        if (removeStatus) {
            EventBus.getDefault().post(new EditorState(0));
        }
        Log.d("info", "add: 撤销" + removeStatus);
        return removeStatus;
    }
}
