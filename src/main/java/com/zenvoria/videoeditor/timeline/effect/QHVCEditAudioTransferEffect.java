/*
 * Audio effect that can only be built with a clip as parent, and whose getParent returns that clip
 * as a QHVCEditClip.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;

public class QHVCEditAudioTransferEffect extends QHVCEditAudioEffect {

    public QHVCEditAudioTransferEffect(QHVCEditClip parent) {
        super(parent);
    }

    @Override
    public QHVCEditClip getParent() {
        return (QHVCEditClip) super.getParent();
    }
}
