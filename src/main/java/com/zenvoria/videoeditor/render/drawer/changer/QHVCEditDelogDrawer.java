/*
 * Renders a delogo shader over an area bounded by four edges taken from the effect. draw builds
 * the shader once through create, copies the effect bean's left, right, top and bottom into a
 * fresh DelogoAreaInfo each frame, and renders the source texture into the given framebuffer.
 * clearCache releases the shader and nulls it, so the next draw builds a new one.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.shader.changer.delogo.QHVCEditDelogoShader;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditDelogoEffect;

/**
 *      description ： DelogoDrawer
 */
public class QHVCEditDelogDrawer extends QHVCEditChangerDrawer {
    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    private void create() {
        if (null == currentShader) {
            currentShader = new QHVCEditDelogoShader();
        }
    }

    public QHVCEditDelogoShader currentShader;


    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        QHVCEditDelogoEffect effect = (QHVCEditDelogoEffect) getQHVCEditObject();
        create();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        currentShader.createShader();
        // A new area object is built per frame, so edge changes in the effect bean show up on the
        // next draw without rebuilding the shader.
        DelogoAreaInfo area = new DelogoAreaInfo();
        area.mRight  = effect.getDelogoEffectBean().mRight ;
        area.mLeft  = effect.getDelogoEffectBean().mLeft  ;
        area.mTop = effect.getDelogoEffectBean().mTop ;
        area.mBottom  = effect.getDelogoEffectBean().mBottom  ;
         currentShader.setDelogoAreaInfo(area);
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Edge coordinates of the area handed to the shader; all four default to 0.
     */
    public static class DelogoAreaInfo {

        public float mLeft = 0.0f;
        public float mBottom = 0.0f;
        public float mRight = 0.0f;
        public float mTop = 0.0f;
    }
}
