package standin.videoeditor;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native engine (see {@link EditEngine}): the native methods
 * of QHVCEditSequenceTrack. A track holds one transition per clip index: the cut from the clip
 * before into the clip at that index; a new one at the same index replaces the old. Results: 0
 * done, -1 unknown timeline or track, no clip at or before the index, or no such transition.
 */
@Implements(QHVCEditSequenceTrack.class)
public class ShadowQHVCEditSequenceTrack extends ShadowQHVCEditTrack {

    @Implementation
    protected int native_add_connect_transfer(QHVCEditTimeLine timeLine, QHVCEditVideoTransition transition) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, realFrameBase.getId());
            if (track == null || transition == null || transition.getClipIndex() < 1
                    || transition.getClipIndex() >= track.clips.size()) {
                return -1;
            }
            track.transitions.put(transition.getClipIndex(), new EditEngine.Transition(transition));
            return 0;
        }
    }

    @Implementation
    protected int native_remove_connect_transfer(QHVCEditTimeLine timeLine, QHVCEditVideoTransition transition) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, realFrameBase.getId());
            EditEngine.Transition kept = track == null || transition == null ? null : track.transitions.get(transition.getClipIndex());
            if (kept == null || kept.id != transition.getId()) {
                return -1;
            }
            track.transitions.remove(transition.getClipIndex());
            return 0;
        }
    }

    @Implementation
    protected int native_edit_connect_transfer(QHVCEditTimeLine timeLine, QHVCEditVideoTransition transition) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, realFrameBase.getId());
            if (track == null || transition == null) {
                return -1;
            }
            // Found by id, so an edit may also move the transition to another clip index.
            for (EditEngine.Transition kept : track.transitions.values()) {
                if (kept.id == transition.getId()) {
                    track.transitions.remove(kept.clipIndex);
                    track.transitions.put(transition.getClipIndex(), new EditEngine.Transition(transition));
                    return 0;
                }
            }
            return -1;
        }
    }

    @Implementation
    protected int native_move_clip(QHVCEditTimeLine timeLine, long trackId, int srcIndex, int destIndex) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, trackId);
            if (track == null || srcIndex < 0 || srcIndex >= track.clips.size() || destIndex < 0 || destIndex >= track.clips.size()) {
                return -1;
            }
            track.clips.add(destIndex, track.clips.remove(srcIndex));
            return 0;
        }
    }

    @Implementation
    protected QHVCEditSequenceClip[] native_get_clips(QHVCEditTimeLine timeLine, long trackId) {
        synchronized (EditEngine.class) {
            EditEngine.Track track = EditEngine.track(timeLine, trackId);
            if (track == null) {
                return new QHVCEditSequenceClip[0];
            }
            QHVCEditSequenceClip[] clips = new QHVCEditSequenceClip[track.clips.size()];
            for (int i = 0; i < clips.length; i++) {
                clips[i] = (QHVCEditSequenceClip) track.clips.get(i).java;
            }
            return clips;
        }
    }
}
