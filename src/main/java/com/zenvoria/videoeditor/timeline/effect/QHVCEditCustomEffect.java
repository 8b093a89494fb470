/*
 * Abstract base for video effects drawn by the application itself: drawer type 0 marks them, and
 * subclasses supply draw, which receives a QHVCEditEffectFrameInfo, and release for their own
 * resources.
 */
package com.zenvoria.videoeditor.timeline.effect;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;

public abstract class QHVCEditCustomEffect extends QHVCEditVideoEffect {

    public QHVCEditCustomEffect(QHVCEditTimeLine parent) {
        super(parent);
    }


    public QHVCEditCustomEffect(QHVCEditTrack parent) {
        super(parent);
    }

    public QHVCEditCustomEffect(QHVCEditClip parent) {
        super(parent);
    }

    /**
     * 绘制方式，各子类特效实现
     *
     * @return 0：自己实现特效
     */
    @Override
    public int getDrawerType() {
        // Subclasses override this only when they are not drawn through draw.
        return 0;
    }

    @Override
    public int getDrawerMainType() {
        return 1;

    }

    /**
     * 释放
     */
    public abstract void release();

    /**
     * 绘制
     *
     * @param info 所需绘制信息
     */
    public abstract void draw(QHVCEditEffectFrameInfo info);
}
