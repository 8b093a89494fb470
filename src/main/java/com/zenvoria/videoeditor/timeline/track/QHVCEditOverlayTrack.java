/*
 * Overlay-arranged track that limits the base track's clip operations to overlay clips. Add,
 * delete and edit go through the base class, which calls the native engine and updates the shared
 * clipsList only on success. The lookups here read only that Java-side list and do not query the
 * engine.
 */
package com.zenvoria.videoeditor.timeline.track;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;

public class QHVCEditOverlayTrack extends QHVCEditTrack {

    public QHVCEditOverlayTrack(QHVCEditTimeLine qhvcEditTimeLine, int type) {
        super(qhvcEditTimeLine, Arrangement.Overlay, type);
    }

    public int addClip(QHVCEditOverlayClip clip) {
        return super.addClip(clip);
    }

    public int deleteClip(QHVCEditOverlayClip clip) {
        return super.deleteClip(clip);
    }

    public int editClip(QHVCEditOverlayClip clip) {
        return super.editClip(clip);
    }

    /**
     * Returns null rather than an empty array when there are no clips; otherwise a new array is
     * filled, so reordering it leaves the track unchanged.
     */
    @Override
    public QHVCEditOverlayClip[] getClips() {
        if (clipsList.size() > 0) {
            QHVCEditOverlayClip[] clips = new QHVCEditOverlayClip[clipsList.size()];
            clipsList.toArray(clips);
            return clips;
        }

        return null;
    }

    /**
     * Scans clipsList in order and returns the first clip with this id, or null when none matches.
     */
    public QHVCEditOverlayClip getClipById(long id) {
        for (QHVCEditClip clip : clipsList) {
            if (clip.getId() == id) {
                return (QHVCEditOverlayClip) clip;
            }
        }

        return null;
    }

    private native QHVCEditOverlayClip[] native_get_clips(QHVCEditTimeLine timeLine, long trackId);

    private native QHVCEditOverlayClip native_get_clip(QHVCEditTimeLine timeLine, long trackId);
}
