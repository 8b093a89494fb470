/*
 * Clip variant whose constructor takes only an overlay track and whose getParent returns the
 * parent as that type; its time accessors defer unchanged to the base class.
 */
package com.zenvoria.videoeditor.timeline.clip;

import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

public class QHVCEditOverlayClip extends QHVCEditClip {
    public QHVCEditOverlayClip(QHVCEditOverlayTrack track, int type) {
        super(track, type);
    }

    @Override
    public long getTime() {
        return super.getTime();
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
    }

    @Override
    public QHVCEditOverlayTrack getParent() {
        return (QHVCEditOverlayTrack) super.getParent();
    }
}
