package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * A number of off-screen RGBA targets of one size: framebuffer i draws into texture i. Made,
 * used and released on the GL thread.
 */
public class GLTextureFrameBuffers {

    private int[] frameBuffers;
    private int[] frameBufferTextures;

    public GLTextureFrameBuffers(int count, int width, int height) {
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        for (int i = 0; i < count; i++) {
            frameBufferTextures[i] = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        QHVCGLUtil.checkNoGLES2Error("GLTextureFrameBuffers");
    }

    public int[] getFrameBuffers() {
        return frameBuffers;
    }

    public int[] getFrameBufferTextures() {
        return frameBufferTextures;
    }

    /**
     * Deletes the framebuffers and textures; can be called more than once.
     */
    public void release() {
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            QHVCGLUtil.deleteTextures(frameBufferTextures);
            frameBuffers = null;
            frameBufferTextures = null;
        }
    }
}
