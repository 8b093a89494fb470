package standin.videoeditor;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native engine (see {@link EditEngine}): the native methods
 * of QHVCEditOverlayTrack, its clips in the order they were added.
 */
@Implements(QHVCEditOverlayTrack.class)
public class ShadowQHVCEditOverlayTrack extends ShadowQHVCEditTrack {

    @Implementation
    protected QHVCEditOverlayClip[] native_get_clips(QHVCEditTimeLine timeLine, long trackId) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, trackId);
            if (track == null) {
                return new QHVCEditOverlayClip[0];
            }
            QHVCEditOverlayClip[] clips = new QHVCEditOverlayClip[track.clips.size()];
            for (int i = 0; i < clips.length; i++) {
                clips[i] = (QHVCEditOverlayClip) track.clips.get(i).java;
            }
            return clips;
        }
    }

    /**
     * The track's first clip.
     */
    @Implementation
    protected QHVCEditOverlayClip native_get_clip(QHVCEditTimeLine timeLine, long trackId) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, trackId);
            return track == null || track.clips.isEmpty() ? null : (QHVCEditOverlayClip) track.clips.get(0).java;
        }
    }
}
