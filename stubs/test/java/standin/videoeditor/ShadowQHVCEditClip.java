package standin.videoeditor;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native engine (see {@link EditEngine}): the native methods
 * of QHVCEditClip.
 */
@Implements(QHVCEditClip.class)
public class ShadowQHVCEditClip extends ShadowQHVCEditFrameBase {

    @Implementation
    protected long native_get_track_id(QHVCEditTrack track) {
        return track == null ? -1 : track.getId();
    }

    /**
     * The clip's source range at its speed, as the engine holds it; 0 for a clip not on the
     * timeline.
     */
    @Implementation
    protected long native_get_duration(QHVCEditTimeLine parent, long id) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timeline(parent);
            if (timeline != null) {
                for (EditEngine.Track track : timeline.tracks) {
                    EditEngine.Clip clip = track.clip(id);
                    if (clip != null) {
                        return clip.duration();
                    }
                }
            }
            return 0;
        }
    }
}
