package standin.videoeditor;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native engine (see {@link EditEngine}): the native methods
 * of QHVCEditTrack. A track takes clips once it is on its timeline. A sequence track inserts a
 * clip at the clip's index (appends when the index is out of range), so the engine's order is the
 * play order. Results: 0 done, -1 unknown timeline, track or clip, or a clip added twice.
 */
@Implements(QHVCEditTrack.class)
public class ShadowQHVCEditTrack extends ShadowQHVCEditFrameBase {

    @Implementation
    protected long native_get_duration(QHVCEditTimeLine timeLine, long trackId, int sequenceIndex, boolean isAdvanced) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, trackId);
            return track == null ? 0 : track.duration(sequenceIndex, isAdvanced);
        }
    }

    @Implementation
    protected int native_add_clip(QHVCEditTimeLine timeLine, QHVCEditClip clip) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, realFrameBase.getId());
            if (track == null || clip == null || track.clip(clip.getId()) != null) {
                return -1;
            }
            EditEngine.Clip kept = new EditEngine.Clip(clip);
            if (track.arrangement == QHVCEditTrack.Arrangement.Sequence && kept.index >= 0 && kept.index < track.clips.size()) {
                track.clips.add(kept.index, kept);
            } else {
                track.clips.add(kept);
            }
            return 0;
        }
    }

    @Implementation
    protected int native_delete_clip(QHVCEditTimeLine timeLine, QHVCEditClip clip) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, realFrameBase.getId());
            EditEngine.Clip kept = track == null || clip == null ? null : track.clip(clip.getId());
            if (kept == null) {
                return -1;
            }
            track.clips.remove(kept);
            return 0;
        }
    }

    @Implementation
    protected int native_edit_clip(QHVCEditTimeLine timeLine, QHVCEditClip clip) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, realFrameBase.getId());
            EditEngine.Clip kept = track == null || clip == null ? null : track.clip(clip.getId());
            if (kept == null) {
                return -1;
            }
            kept.edit();
            return 0;
        }
    }
}
