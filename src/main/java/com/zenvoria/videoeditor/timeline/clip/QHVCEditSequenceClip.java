/*
 * Clip variant whose constructor takes only a sequence track; its index is what an attached effect
 * records to locate it, and getParent returns the parent as a sequence track.
 */
package com.zenvoria.videoeditor.timeline.clip;

import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

public class QHVCEditSequenceClip extends QHVCEditClip {

    public QHVCEditSequenceClip(QHVCEditSequenceTrack track, int type) {
        super(track, type);
    }

    @Override
    public int getIndex() {
        return super.getIndex();
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
    }

    @Override
    public QHVCEditSequenceTrack getParent() {
        return (QHVCEditSequenceTrack) super.getParent();
    }
}
