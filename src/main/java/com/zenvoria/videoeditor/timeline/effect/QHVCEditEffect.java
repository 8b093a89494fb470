/*
 * Base for effects that apply to a timeline, a track or a single clip. setParent works out the
 * scope from the runtime type of the new parent and records it, together with the owning track's
 * id and either the clip index or the clip id. The constructor goes through setParent, so these
 * fields hold that parent's scope from the start. The values are copied once when the parent is
 * set, and are not refreshed when the parent changes later.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

/**
 * 特效基类，作用范围 时间线/轨道/轨道剪辑
 */
public class QHVCEditEffect extends QHVCEditObject {
    public interface Location {
        /**
         * 作用于时间线
         */
        int TimeLine = 0;
        /**
         * 作用于轨道
         */
        int Track = 1;
        /**
         * 作用于轨道剪辑
         */
        int TrackClip = 2;
    }

    /**
     * Until a recognised parent is set, the scope is TrackClip with every id and index at -1.
     */
    public int location = Location.TrackClip;
    public long trackId = -1;
    public long clipId = -1;
    public int clipIndex = -1;
    public long startTime = -1;
    public long endTime = -1;

    public QHVCEditEffect(QHVCEditFrameBase parent) {
        setParent(parent);
    }

    public long getClipId() {
        return clipId;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLocation() {
        return location;
    }

    @Override
    public QHVCEditObject getParent() {
        return super.getParent();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTrackId() {
        return trackId;
    }

    /**
     * 设置结束时间
     *
     * @param endTime 结束时间
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setParent(QHVCEditObject parent) {
        super.setParent(parent);
        // The types are tested in this order and the first match wins; a parent of any other type
        // is still stored, but the scope fields keep their earlier values.
        if (parent instanceof QHVCEditTimeLine) {
            setLocation(Location.TimeLine);
            setTrackId(-1);
            setClipId(-1);
            setClipIndex(-1);
        } else if (parent instanceof QHVCEditTrack) {
            setLocation(Location.Track);
            setTrackId(parent.getId());
            setClipId(-1);
            setClipIndex(-1);
        } else if (parent instanceof QHVCEditSequenceClip) {
            setLocation(Location.TrackClip);
            // A sequence clip is located by its track id plus its position index, and its clip id
            // is left at -1, so the clip's index must be set before it is attached.
            setTrackId(((QHVCEditSequenceClip) parent).getParent().getId());
            setClipId(-1);
            setClipIndex(((QHVCEditSequenceClip) parent).getIndex());
        } else if (parent instanceof QHVCEditOverlayClip) {
            setLocation(Location.TrackClip);
            setTrackId(((QHVCEditOverlayClip) parent).getParent().getId());
            // An overlay clip is located by its own id, with the index left at -1.
            setClipId(parent.getId());
            setClipIndex(-1);
        }
    }

    /**
     * 设置开始时间
     *
     * @param startTime 开始时间
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Within this class only setParent writes the scope fields, through these private setters.
     */
    private void setClipId(long clipId) {
        this.clipId = clipId;
    }

    private void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    private void setLocation(int location) {
        this.location = location;
    }

    private void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
