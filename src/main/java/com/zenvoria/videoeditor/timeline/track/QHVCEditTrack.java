/*
 * Shared base for timeline tracks that ties each track to its parent timeline and forwards clip,
 * effect and duration operations to the native engine, passing the timeline with every call. Clip
 * add, delete and edit call the engine first and change the Java-side clipsList only when it
 * returns 0, so the list follows what the engine accepted. Subclasses fix the arrangement and
 * supply a typed getClips. The effect methods log and then delegate to the inherited overloads
 * that take the timeline.
 */
package com.zenvoria.videoeditor.timeline.track;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBaseRenderInfo;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;

import java.util.ArrayList;

public abstract class QHVCEditTrack extends QHVCEditFrameBaseRenderInfo {

    /**
     * Arrangement codes passed to the constructor, fixed by each subclass.
     */
    public interface Arrangement {
        int Sequence = 0;
        int Overlay = 1;
    }

    /**
     * Media kind codes; the constructor stores the given type without checking it against these
     * values.
     */
    public interface Type {
        int Video = 0;
        int Audio = 1;
    }

    public int arrangement;
    public int type;

    /**
     * Java-side copy of the track's clips, changed only after successful native calls and read
     * directly by subclasses.
     */
    public ArrayList<QHVCEditClip> clipsList = new ArrayList<>();

    /**
     * setParent runs first so that getParent, used by every native call, returns this timeline.
     */
    public QHVCEditTrack(QHVCEditTimeLine qhvcEditTimeLine, int arrangement, int type) {
        setParent(qhvcEditTimeLine);
        this.arrangement = arrangement;
        this.type = type;
    }

    public int getArrangement() {
        return arrangement;
    }

    public int getType() {
        return type;
    }

    /**
     * The effect must be non-null, because the log line calls methods on it before the forward to
     * the inherited overload.
     */
    @Override
    public int addEffect(QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                + " addEffect " + effect.getClass().getSimpleName() + " " + effect.toString());
        return addEffect(getParent(), effect);
    }

    @Override
    public int editEffect(QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                + " editEffect " + effect.getClass().getSimpleName() + " " + effect.toString());
        return editEffect(getParent(), effect);
    }

    @Override
    public int deleteEffect(QHVCEditEffect effect) {
        QHVCEditLogger.i(getClass().getSimpleName(), getClass().getSimpleName()
                + " deleteEffect " + effect.getClass().getSimpleName() + " " + effect.toString());
        return deleteEffect(getParent(), effect);
    }

    /**
     * A null clip gives -1 with no native call; on success the clip is appended to the end of
     * clipsList whatever index it reports.
     */
    public int addClip(QHVCEditClip editClip) {
        if (editClip == null) {
            QHVCEditLogger.e(getClass().getSimpleName(),
                    getClass().getSimpleName() + " addClip failed, clip is null.");
            return -1;
        }
        int result = native_add_clip(getParent(), editClip);
        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " addClip, clipId: " + editClip.getId()
                        + ",result: " + result + ",index: " + editClip.getIndex()
                        + ",startTime: " + editClip.getStartTime() + ",endTime:" + editClip.getEndTime()
                        + ",path: " + editClip.getPath());
        if (result == 0) {
            clipsList.add(editClip);
        }

        return result;
    }

    public int deleteClip(QHVCEditClip editClip) {
        if (editClip == null) {
            QHVCEditLogger.e(getClass().getSimpleName(),
                    getClass().getSimpleName() + " deleteClip failed, clip is null.");
            return -1;
        }

        int result = native_delete_clip(getParent(), editClip);
        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + "deleteClip, clipId: " + editClip.getId()
                        + ",result: " + result + ",index: " + editClip.getIndex()
                        + ",startTime: " + editClip.getStartTime() + ",endTime:" + editClip.getEndTime()
                        + ",path: " + editClip.getPath());
        // Removes the first entry with the same id, not necessarily the same object, and breaks at
        // once so the for-each loop does not go on over the changed list.
        if (result == 0 && clipsList != null) {
            for (QHVCEditClip clip : clipsList) {
                if (clip.getId() == editClip.getId()) {
                    clipsList.remove(clip);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Unlike add and delete, this logs before the native call. On success the passed clip takes
     * the position of the entry with its id; with no match the list is unchanged.
     */
    public int editClip(QHVCEditClip editClip) {
        if (editClip == null) {
            QHVCEditLogger.e(getClass().getSimpleName(),
                    getClass().getSimpleName() + " editClip failed, clip is null.");
            return -1;
        }

        QHVCEditLogger.i(getClass().getSimpleName(),
                getClass().getSimpleName() + " editClip, clipId: " + editClip.getId()
                        + ",index: " + editClip.getIndex()
                        + ",startTime: " + editClip.getStartTime() + ",endTime:" + editClip.getEndTime()
                        + ",path: " + editClip.getPath());
        int result = native_edit_clip(getParent(), editClip);
        if (result == 0) {
            for (int i = 0; i < clipsList.size(); i++) {
                QHVCEditClip clip = clipsList.get(i);
                if (clip != null && clip.getId() == editClip.getId()) {
                    clipsList.set(i, editClip);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The subclasses return null when the track has no clips.
     */
    public abstract QHVCEditClip[] getClips();

    /**
     * Empties only the Java list and makes no call to the engine.
     */
    public void clear() {
        if (clipsList != null) {
            clipsList.clear();
        }
    }

    /**
     * Passes -1 as the sequence index where the other overload passes the caller's value, and
     * returns the engine's result unchanged.
     */
    @Override
    public long getDuration(boolean isAdvanced) {
        long duration = native_get_duration(getParent(), getId(), -1, isAdvanced);
        return duration;
    }

    public long getDuration(int sequenceIndex, boolean isAdvanced) {
        long duration = native_get_duration(getParent(), getId(), sequenceIndex, isAdvanced);
        return duration;
    }

    /**
     * Narrows the stored parent to a timeline; the cast throws ClassCastException if some other
     * kind of parent was set.
     */
    @Override
    public QHVCEditTimeLine getParent() {
        return (QHVCEditTimeLine) super.getParent();
    }

    private native long native_get_duration(QHVCEditTimeLine timeLine, long trackId, int sequenceIndex, boolean isAdvanced);

    private native int native_add_clip(QHVCEditTimeLine timeLine, QHVCEditClip object);

    private native int native_delete_clip(QHVCEditTimeLine timeLine, QHVCEditClip object);

    private native int native_edit_clip(QHVCEditTimeLine timeLine, QHVCEditClip object);
}
