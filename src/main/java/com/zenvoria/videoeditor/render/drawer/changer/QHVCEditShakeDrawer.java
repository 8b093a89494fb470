/*
 * Renders a frame through a shake shader that draw creates on first use and then reuses. draw
 * binds the output framebuffer, builds the shader if missing, and renders the source texture,
 * passing no effect parameters or timestamp to it. clearCache releases the shader and nulls it.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.shake.QHVCEditShakeShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditShakeEffect;

import java.util.List;

public class QHVCEditShakeDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    /**
     * Releases any existing shader that reports itself created, then always replaces it with a new
     * one; draw only calls this while currentShader is null.
     */
    private void create() {
        if (null != currentShader && currentShader.isCreated()) {
            currentShader.releaseShader();
            currentShader = null;
        }
        currentShader = new QHVCEditShakeShader();
    }

    public QHVCEditShakeShader currentShader;


    public float mAnchorX = 0.5f;
    public float mAnchorY = 0.5f;


    /**
     * draw calls create() when currentShader has not been set before this runs.
     */
    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {


        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        if (null == currentShader) {
            create();
        }
        currentShader.createShader();
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public List<List<QHVCEditShakeEffect.QHVCEditShakeEffectItem>> mItems;


}
