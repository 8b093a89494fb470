/*
 * Records the removal of an audio overlay and works as the inverse of AddCommand. Redo removes the
 * overlay bound to the chartlet, and undo rebuilds it from the chartlet and the first clip
 * captured at construction. Each successful step posts EditorState(0).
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
 * 删除命令行
 */

public class DeleteCommand extends AudioEditCommand {
    public OverlayAudioClip clip;

    public DeleteCommand(VEChartletBean selected, QHVCEditOverlayTrack overlayTrack) {
        this.chartlet = selected;
        this.track = overlayTrack;
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            clip = (OverlayAudioClip) track.getClips()[0];
        }
    }

    @Override
    public boolean redo() {
        // A status of 0 from removeOverlayTrack means the overlay was removed.
        boolean deleteStatus = VideoTimelineManager.getInstance().removeOverlayTrack(chartlet) == 0;
        if (deleteStatus) {
            EventBus.getDefault().post(new EditorState(0));
        }
        Log.d("info", "delete: 重做" + deleteStatus);
        return deleteStatus;
    }

    @Override
    public boolean undo() {
        track = VideoTimelineManager.getInstance().cloneAudioTrack(chartlet, clip);
        boolean result = track.getClips() != null && track.getClips().length > 0;
        if (result) {
            // After a successful rebuild, chartlet becomes its audioCopy(), and a later redo
            // removes that copy.
            chartlet = chartlet.audioCopy();
            EventBus.getDefault().post(new EditorState(0));
        }
        Log.d("info", "delete: 撤销" + result);
        return result;
    }
}
