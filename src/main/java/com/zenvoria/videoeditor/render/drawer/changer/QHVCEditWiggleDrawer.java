/*
 * Renders through a wiggle shader built once and reused. Each draw passes the effect object's own
 * start and end times with the frame timestamp, then renders into the given framebuffer;
 * clearCache releases the shader so a later draw rebuilds it.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.wiggle.QHVCEditWiggleShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditWiggleEffect;

public class QHVCEditWiggleDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditWiggleShader();
        }
    }

    public QHVCEditWiggleShader currentShader;

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        create();
        QHVCEditWiggleEffect wiggleEffect = (QHVCEditWiggleEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        currentShader.createShader();
        // Times come from the effect object, unlike the Ken Burns and subtitle drawers, which use
        // the drawer's own getStartTime and getEndTime.
        currentShader.setStartTime(wiggleEffect.getStartTime());
        currentShader.setEndTime(wiggleEffect.getEndTime());
        currentShader.setCurrentTime(timestamp);
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
