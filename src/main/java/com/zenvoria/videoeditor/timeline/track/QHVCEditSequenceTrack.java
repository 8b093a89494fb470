/*
 * Sequence-arranged track that keeps clips in play order and manages the video transitions that
 * join them. Clip add, delete and edit go through the base class to the native engine. moveClip
 * asks the engine to reorder, then rebuilds clipsList in the engine's new order, keeping the
 * existing Java clip objects and updating their indices. Transitions live in videoTransitionMap,
 * keyed by the clip index each one reports, and that map changes only after the matching native
 * call returns 0.
 */
package com.zenvoria.videoeditor.timeline.track;

import com.zenvoria.videoeditor.auth.QHVCEditAuthorization;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.QHVCEditRender;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class QHVCEditSequenceTrack extends QHVCEditTrack {
    public static final String TAG = "QHVCEditSequenceTrack";

    public List<TimeLineInfo> mTimeLineInfoList = new ArrayList<>();

    public QHVCEditSequenceTrack(QHVCEditTimeLine qhvcEditTimeLine, int type) {
        super(qhvcEditTimeLine, Arrangement.Sequence, type);
    }

    public int addClip(QHVCEditSequenceClip clip) {
        return super.addClip(clip);
    }

    public int deleteClip(QHVCEditSequenceClip clip) {
        return super.deleteClip(clip);
    }

    public int editClip(QHVCEditSequenceClip clip) {
        return super.editClip(clip);
    }

    /**
     * Both indices must lie in [0, size) and differ, or the method returns -1 without calling the
     * engine. Example: with clips A, B, C and moveClip(0, 2), if the engine then reports the order
     * B, C, A, clipsList becomes B, C, A with indices 0, 1 and 2.
     */
    public int moveClip(int srcIndex, int destIndex) {
        int ret = -1;
        if (srcIndex >= 0 && srcIndex < clipsList.size() && destIndex >= 0 && destIndex < clipsList.size() && srcIndex != destIndex) {
            ret = native_move_clip(getParent(), getId(), srcIndex, destIndex);
            if (ret == 0) {
                // The old list is copied before clearing so the original Java clip objects can be
                // matched by id and kept in place of the objects the engine returns.
                QHVCEditSequenceClip srcClips[] = new QHVCEditSequenceClip[clipsList.size()];
                clipsList.toArray(srcClips);
                QHVCEditSequenceClip[] destClips = native_get_clips(getParent(), getId());
                clipsList.clear();
                for (int i = 0; i < destClips.length; i++) {
                    QHVCEditSequenceClip destClip = destClips[i];
                    // Null entries from the engine are skipped, and an engine clip with no id
                    // match in the copy is left out, so the rebuilt list can be shorter than
                    // before.
                    if (destClip != null) {
                        for (QHVCEditSequenceClip srcClip : srcClips) {
                            if (srcClip.getId() == destClip.getId()) {
                                // The index set here is the position in the engine's array, which
                                // counts any skipped null slots.
                                srcClip.setIndex(i);
                                clipsList.add(srcClip);
                                break;
                            }
                        }
                    }
                }
            }
        }
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack moveClip %d to %d result:%d", srcIndex, destIndex, ret);
        return ret;
    }

    /**
     * The index is a position in clipsList, which follows the engine's order after moveClip; an
     * out-of-range index gives null.
     */
    public QHVCEditSequenceClip getClipByIndex(int clipIndex) {
        if (clipIndex >= 0 && clipIndex < clipsList.size()) {
            return (QHVCEditSequenceClip) clipsList.get(clipIndex);
        }
        return null;
    }

    /**
     * Returns null when the track is empty, otherwise a newly filled array in list order.
     */
    @Override
    public QHVCEditSequenceClip[] getClips() {
        if (clipsList.size() > 0) {
            QHVCEditSequenceClip[] clips = new QHVCEditSequenceClip[clipsList.size()];
            clipsList.toArray(clips);
            return clips;
        }

        return null;
    }

    /**
     * Passes the caller's sequence index to the engine, whereas the base getDuration(boolean)
     * passes -1.
     */
    @Override
    public long getDuration(int sequence, boolean isAdvanced) {
        return super.getDuration(sequence, isAdvanced);
    }

    /**
     * Holds one transition per clip index; a later put with the same index replaces the earlier
     * entry.
     */
    public Hashtable<Integer, QHVCEditVideoTransition> videoTransitionMap = new Hashtable<>();

    public int addVideoTransition(QHVCEditVideoTransition videoTransition) {
        if (videoTransition == null) {
            return -1;
        }
        // transition types from 21 on require a valid authorization
        if (videoTransition.getType() >= 21 && !QHVCEditAuthorization.isValid()) {
            QHVCEditLogger.e(TAG, "QHVCEditSequenceTrack addVideoTransition failed advanced ");
            return -1;
        }
        // The transition is registered with the renderer before the native add and stays
        // registered even if the add fails.
        QHVCEditRender.addObject(videoTransition);
        int ret = native_add_connect_transfer(getParent(), videoTransition);
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack addVideoTransition %s result:%d", videoTransition, ret);
        if (ret == 0) {
            // Only a transition the engine accepted enters the map.
            videoTransitionMap.put(videoTransition.getClipIndex(), videoTransition);
        }

        return ret;
    }

    public int removeVideoTransition(QHVCEditVideoTransition videoTransition) {
        if (videoTransition == null) {
            return -1;
        }
        // The map entry is dropped only when the engine confirms removal with 0.
        int ret = native_remove_connect_transfer(getParent(), videoTransition);
        if (ret == 0) {
            videoTransitionMap.remove(videoTransition.getClipIndex());
        }
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack removeVideoTransition %s result:%d", videoTransition.toString(), ret);

        return ret;
    }

    /**
     * On success, put either replaces the entry at the transition's clip index or adds a new one,
     * so editing a transition not yet in the map inserts it.
     */
    public int editVideoTransition(QHVCEditVideoTransition videoTransition) {
        if (videoTransition == null) {
            return -1;
        }
        int ret = native_edit_connect_transfer(getParent(), videoTransition);
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack editVideoTransition %s result:%d", videoTransition, ret);
        if (ret == 0) {
            videoTransitionMap.put(videoTransition.getClipIndex(), videoTransition);
        }

        return ret;
    }

    /**
     * Returns null when no transition is mapped at this clip index.
     */
    public QHVCEditVideoTransition getVideoTransition(int index) {
        if (videoTransitionMap.containsKey(index)) {
            return videoTransitionMap.get(index);
        }

        return null;
    }

    /**
     * Asks the engine to remove every mapped transition and logs each nonzero result, then clears
     * the whole map whatever those results were.
     */
    public void removeAllVideoTransition() {
        QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack removeAllVideoTransition");
        if (videoTransitionMap.size() > 0) {
            Set<Integer> integers = videoTransitionMap.keySet();
            for (Integer item : integers) {
                QHVCEditVideoTransition videoTransition = videoTransitionMap.get(item);
                int result = native_remove_connect_transfer(getParent(), videoTransition);
                if (result != 0) {
                    QHVCEditLogger.e(TAG, "QHVCEditSequenceTrack native_remove_connect_transfer ret = " + result);
                }
            }
            videoTransitionMap.clear();
        }
    }

    /**
     * Returns -1 without calling the engine when no transition is mapped at clipIndex; otherwise
     * returns the engine's result and drops the entry only on 0.
     */
    public int removeVideoTransitionByIndex(int clipIndex) {
        int ret = -1;

        if (videoTransitionMap.containsKey(clipIndex)) {
            QHVCEditVideoTransition transition = videoTransitionMap.get(clipIndex);
            if (transition != null) {
                ret = native_remove_connect_transfer(getParent(), transition);
                QHVCEditLogger.i(TAG, "QHVCEditSequenceTrack removeVideoTransitionByIndex %s index:%d result:%d", transition.toString(), clipIndex, ret);
                if (ret == 0) {
                    videoTransitionMap.remove(clipIndex);
                }
            } else {
                QHVCEditLogger.e(TAG, "QHVCEditSequenceTrack removeVideoTransitionByIndex failed, transition is null!");
            }

        }

        return ret;
    }

    /**
     * The base clear empties only the Java clip list, while the transitions are then removed from
     * the engine one by one.
     */
    @Override
    public void clear() {
        super.clear();
        removeAllVideoTransition();
    }

    /**
     * These transition calls return 0 on success, the value the Java methods test before changing
     * videoTransitionMap.
     */
    private native int native_add_connect_transfer(QHVCEditTimeLine timeLine, QHVCEditVideoTransition object);

    private native int native_remove_connect_transfer(QHVCEditTimeLine timeLine, QHVCEditVideoTransition object);

    private native int native_edit_connect_transfer(QHVCEditTimeLine timeLine, QHVCEditVideoTransition object);

    private native int native_move_clip(QHVCEditTimeLine timeLine, long trackId, int srcIndex, int destIndex);

    private native QHVCEditSequenceClip[] native_get_clips(QHVCEditTimeLine timeLine, long trackId);

    private native QHVCEditSequenceClip native_get_clip(QHVCEditTimeLine timeLine, long trackId, int index);

    /**
     * Plain holder that pairs a timeline with an object and has no logic of its own.
     */
    public static class TimeLineInfo {
        public QHVCEditTimeLine timeLine;
        public QHVCEditObject object;
    }
}
