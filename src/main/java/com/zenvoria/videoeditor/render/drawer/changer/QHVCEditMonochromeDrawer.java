/*
 * Renders through a monochrome shader that is built once and reused across frames. Each draw reads
 * the effect's colour and intensity afresh, so edits take effect on the next frame without
 * rebuilding. clearCache releases the shader and nulls it so a later draw builds a new one.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.monochrome.QHVCEditMonochromeShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoMonochromeEffect;

/**
 * description ：MonochromeDrawer
 */
public class QHVCEditMonochromeDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditMonochromeShader();
        }
    }

    public QHVCEditMonochromeShader currentShader;

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        QHVCEditVideoMonochromeEffect effect = (QHVCEditVideoMonochromeEffect) getQHVCEditObject();
        create();
        // The output framebuffer is bound before drawing and reset to 0 afterwards, so later GL
        // calls go to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        currentShader.createShader();
        currentShader.setColorAndIntensity(effect.getColor(), effect.getIntensity());
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
