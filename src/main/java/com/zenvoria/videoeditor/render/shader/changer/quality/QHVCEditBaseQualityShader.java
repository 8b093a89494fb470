/*
 * Shared base for quality filters driven by a single float uniform named intensity: createShader
 * caches its location once, prepareShader uploads the current value each frame, and setIntensity
 * clamps input to 0..1, so 1.7 becomes 1 and -0.2 becomes 0.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

/**
 * 画质处理的基础类
 */

public class QHVCEditBaseQualityShader extends ShaderFilterBase {
    public float mIntensity;// 强度
    public int mIntensityLoc;// 强度的ID

    public QHVCEditBaseQualityShader(String fragment) {
        super(fragment);
    }

    public QHVCEditBaseQualityShader() {
        super();
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        mIntensityLoc = shader.getUniformLocation("intensity");
    }

    @Override
    public void prepareShader(int textureUnit, int sceneWidth, int sceneHeight) {
        super.prepareShader(textureUnit, sceneWidth, sceneHeight);
        // Uploads the field as it stands, so a value assigned directly to mIntensity skips the
        // clamp in setIntensity.
        GLES20.glUniform1f(mIntensityLoc, mIntensity);
    }

    /**
     * 设置强度
     */
    public void setIntensity(float v) {
        mIntensity = v;
        if (mIntensity < 0) {
            mIntensity = 0;
        }
        if (mIntensity > 1) {
            mIntensity = 1;
        }
    }
}
