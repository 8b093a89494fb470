/*
 * Renders a Ken Burns shader that moves between a from and a to scale and position. The shader is
 * created once and reused; each draw passes the drawer's start and end times, the effect bean's
 * from/to values and the frame timestamp, then renders into the given framebuffer. clearCache
 * releases it so the next draw builds a fresh one.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.kenburns.QHVCEditKenburnsShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCKenburnskEffect;

/**
 * description ： KenburnsDrawer
 */
public class QHVCEditKenburnsDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditKenburnsShader();
        }
    }

    public QHVCEditKenburnsShader currentShader;

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        QHVCKenburnskEffect effect = (QHVCKenburnskEffect) getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        currentShader.createShader();
        // Times come from the drawer itself through getStartTime and getEndTime, not from the
        // effect object.
        currentShader.setStartTime(getStartTime());
        currentShader.setEndTime(getEndTime());
        QHVCKenburnskEffect.KenburnsEffectBean bean = effect.getKenburnsEffectBean();
        // Argument order is scale, then X, then Y, each as a from/to pair.
        currentShader.setFromToInfo(bean.mFromScale, bean.mToScale, bean.mFromX, bean.mToX, bean.mFromY, bean.mToY);
        currentShader.setCurrentTime(timestamp);
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
