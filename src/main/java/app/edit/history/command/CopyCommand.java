/*
 * Records the copying of an audio overlay at a time position. Redo re-adds the overlay from the
 * captured clip, mutes the clip at that position and locks the position in CacheManager. Undo
 * removes the overlay, restores the captured volume and unlocks the position. EditorState(32)
 * follows a successful volume change, and EditorState(0) follows each successful step.
 */
package app.edit.history.command;

import android.util.Log;

import app.edit.OverlayAudioClip;
import app.edit.event.EditorState;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import org.greenrobot.eventbus.EventBus;

/**
 * 复制命令行
 */

public class CopyCommand extends AudioEditCommand {
    /**
     * Time passed to setClipVolume and to CacheManager lock and unlock. Redo and undo use the same
     * value, so undo reverses what redo did at that spot.
     */
    public int position;
    public OverlayAudioClip clip;
    /**
     * Volume of the first clip read at construction and written back on undo. It stays 0 when the
     * track had no clips.
     */
    public int volume;

    public CopyCommand(VEChartletBean selected, QHVCEditOverlayTrack overlayTrack, int selectTime) {
        this.chartlet = selected;
        this.track = overlayTrack;
        this.position = selectTime;
        if (track != null && track.getClips() != null && track.getClips().length > 0) {
            clip = (OverlayAudioClip) track.getClips()[0];
            volume = clip.getVolume();
        }
    }

    @Override
    public boolean redo() {
        track = VideoTimelineManager.getInstance().cloneAudioTrack(chartlet, clip);
        // chartlet is replaced by its copy before the clip check, so the replacement happens even
        // when redo returns false.
        chartlet = chartlet.audioCopy();
        boolean maybe = track.getClips() != null && track.getClips().length > 0;
        if (maybe) {
            // Mutes the clip at position. Event 32 is posted only when setClipVolume returns
            // true.
            if (VideoTimelineManager.getInstance().setClipVolume((QHVCEditSequenceTrack) null, position, 0)) {//静音
                EventBus.getDefault().post(new EditorState(32));
            }
            CacheManager.getInstance().lock(position);
            EventBus.getDefault().post(new EditorState(0));
        }
        Log.d("info", "add: 重做" + maybe);
        return maybe;
    }

    @Override
    public boolean undo() {
        boolean removeStatus = VideoTimelineManager.getInstance().removeOverlayTrack(chartlet) == 0;
        if (removeStatus) {
            if (VideoTimelineManager.getInstance().setClipVolume((QHVCEditSequenceTrack) null, position, volume)) {
                EventBus.getDefault().post(new EditorState(32));
            }
            CacheManager.getInstance().unlock(position);
            EventBus.getDefault().post(new EditorState(0));
        }
        Log.d("info", "add: 撤销" + removeStatus);
        return removeStatus;
    }
}
