package com.zenvoria.videoeditor.timeline.transition;

import com.zenvoria.videoeditor.timeline.base.QHVCEditObject;

import java.util.Locale;

/**
 * A transition on a sequence track: the cut from the clip before clipIndex into the clip at
 * clipIndex (so clipIndex starts at 1). The type is a transition code (1 to 69, see
 * QHVCEditTransition; -1 stands for no transition) and picks the shader that
 * QHVCEditConnectTransferDrawer blends the two clips with. Duration is in ms.
 */
public class QHVCEditVideoTransition extends QHVCEditObject {

    public int type = -1;
    public int clipIndex = -1;
    public long duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "id:%d type:%d clipIndex:%d duration:%d", id, type, clipIndex, duration);
    }
}
