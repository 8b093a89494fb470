/*
 * Finds timelines by handle in EditEngine's map under the EditEngine class lock, and finds tracks
 * by id. After native_release drops a handle, each call with it returns -1, or 0 for the duration.
 */
package standin.videoeditor;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native engine (see {@link EditEngine}): the native methods
 * of QHVCEditTimeLine. A timeline is known by its handle from native_init until native_release.
 * Results: 0 done, -1 unknown timeline or track, or a track added twice.
 */
@Implements(QHVCEditTimeLine.class)
public class ShadowQHVCEditTimeLine extends ShadowQHVCEditFrameBase {

    @Implementation
    protected long native_init() {
        return EditEngine.createTimeline((QHVCEditTimeLine) realFrameBase);
    }

    @Implementation
    protected int native_add_track(long handle, QHVCEditTrack track) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timelines.get(handle);
            if (timeline == null || track == null || timeline.track(track.getId()) != null) {
                return -1;
            }
            timeline.tracks.add(new EditEngine.Track(track));
            return 0;
        }
    }

    @Implementation
    protected int native_delete_track(long handle, QHVCEditTrack track) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timelines.get(handle);
            EditEngine.Track kept = timeline == null || track == null ? null : timeline.track(track.getId());
            if (kept == null) {
                return -1;
            }
            timeline.tracks.remove(kept);
            return 0;
        }
    }

    @Implementation
    protected int native_edit_track(long handle, QHVCEditTrack track) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timelines.get(handle);
            EditEngine.Track kept = timeline == null || track == null ? null : timeline.track(track.getId());
            if (kept == null) {
                return -1;
            }
            kept.edit();
            return 0;
        }
    }

    @Implementation
    protected int native_reset_config(long handle) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timelines.get(handle);
            if (timeline == null) {
                return -1;
            }
            timeline.resetConfig();
            return 0;
        }
    }

    @Implementation
    protected void native_release(long handle) {
        synchronized (EditEngine.class) {
            EditEngine.timelines.remove(handle);
        }
    }

    @Implementation
    protected long native_get_duration(long handle, boolean needRealSpeed) {
        synchronized (EditEngine.class) {
            EditEngine.Timeline timeline = EditEngine.timelines.get(handle);
            return timeline == null ? 0 : timeline.duration(needRealSpeed);
        }
    }
}
