package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

import render.filter.LutFilter;

/**
 * Quality adjustment through one or two colour lookup tables (contrast, exposure, temperature,
 * highlights, the tone types and so on). With two tables, intensity 0.5 is neutral: below it the
 * image moves towards the first table, above it towards the second, fully at 0 and 1. With one
 * table (path2 null) intensity is the plain strength of that table, 0 leaving the image unchanged.
 */
public class QHVCEditQualityLutShader extends LutFilter {

    public String mPath2;
    public int mTexture2 = -1;

    /**
     * Both images must have the same layout: lutWidth pixels wide with blockCountPerRow blocks in
     * each row and column. Takes effect at the next createShader.
     */
    public void setLutInfo(String path, String path2, int blockCountPerRow, int lutWidth) {
        setLutInfo(path, blockCountPerRow, lutWidth);
        mPath2 = path2;
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        if (!TextUtils.isEmpty(mPath2)) {
            Bitmap bitmap = QHVCEditImagePool.loadImage(mPath2);
            mTexture2 = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, bitmap);
        }
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        if (mTexture2 == -1) {
            return;
        }
        // Two tables: the side of 0.5 picks the table on unit 1, the distance from 0.5 its strength.
        if (mIntensity > 0.5f) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2);
            GLES20.glUniform1i(mExtRGBTexLoc, 1);
        }
        GLES20.glUniform1f(mIntensityLoc, Math.abs(mIntensity - 0.5f) * 2.0f);
    }

    @Override
    public void releaseShader() {
        if (mTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTexture2}, 0);
            mTexture2 = -1;
        }
        super.releaseShader();
    }
}
