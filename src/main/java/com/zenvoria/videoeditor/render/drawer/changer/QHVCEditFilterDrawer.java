/*
 * Renders a frame through a LutFilter loaded from the effect's path. create keeps one LutFilter
 * and replaces it whenever the effect's path differs from the last path loaded, releasing the old
 * one first through clearCache. draw then sets the effect's intensity each frame and renders into
 * the given framebuffer.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.opengl.GLES20;

import render.filter.LutFilter;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;

public class QHVCEditFilterDrawer extends QHVCEditChangerDrawer {


    public LutFilter currentShader;
    public String mLastLutPath;

    private void create() {
        QHVCEditVideoFilterEffect filterEffect = (QHVCEditVideoFilterEffect) getQHVCEditObject();
        // The null check comes first, so mLastLutPath is only compared once a shader has been
        // built and its path recorded; switching the effect from path A to path B triggers a
        // rebuild on the next draw.
        if (currentShader == null ||
                !mLastLutPath.equals(filterEffect.getPath())
        ) {
            clearCache();
            currentShader = new LutFilter();
            currentShader.setLutInfo
                    (filterEffect.getPath(), 8, 512);
            mLastLutPath = filterEffect.getPath();
        }

    }

    @Override
    public void clearCache() {
        if (null != currentShader) {
            currentShader.releaseShader();
            currentShader = null;
        }
    }

    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
       create();
        QHVCEditVideoFilterEffect filterEffect = (QHVCEditVideoFilterEffect) getQHVCEditObject();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outboudFrameBuffer);
        currentShader.createShader();
        float intensity = filterEffect.getIntensity();

        currentShader.setIntensity(intensity);
        currentShader.onDraw(textureId, 0, 0, (int) canvasWidth, (int) canvasHeight, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }


}
