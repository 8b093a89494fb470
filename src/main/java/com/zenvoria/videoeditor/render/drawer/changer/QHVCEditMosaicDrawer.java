/*
 * Renders a mosaic shader over a region of the frame, using a shader built once and reused. Each
 * draw passes the effect's region x, y, width, height and intensity, then renders the source
 * texture into the given framebuffer; clearCache releases the shader.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.mosaic.QHVCEditMosaicShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditMosaicEffect;

public class QHVCEditMosaicDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditMosaicShader();
        }
    }

    public QHVCEditMosaicShader currentShader;

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        create();
        QHVCEditMosaicEffect effect = (QHVCEditMosaicEffect) getQHVCEditObject();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        currentShader.createShader();
        currentShader.setParam(effect.getRegionX(), effect.getRegionY(), effect.getRegionWidth(), effect.getRegionHeight(), effect.getIntensity());

        // Canvas size is truncated to int before drawing, so a canvas 719.6 wide is drawn 719
        // wide.
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
