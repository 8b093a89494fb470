/*
 * Pairs a fixed-size RGBA texture with a framebuffer so drawing can go offscreen. bind directs
 * rendering into the texture, unbind returns to the default framebuffer, and getTexture lets a
 * later pass sample the result. The constructor issues GL calls, so it needs a current GL context.
 */
package render.filter;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

public class RenderTarget {
    public int width;
    public int height;
    public int texture = 0;
    public int framebuffer = 0;
    public int[] framebufferIds;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        framebufferIds = new int[1];

        // glTexImage2D and the glTexParameter calls below act on whatever texture is bound to
        // GL_TEXTURE_2D, so this new texture must be the bound one at that point.
        this.texture = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D);

        // init texture
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        // Linear filtering without mipmaps, together with CLAMP_TO_EDGE, meets the GLES2
        // requirements for non-power-of-two sizes.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // The framebuffer is only generated here. The texture is attached to it in bind.
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        this.framebuffer = framebufferIds[0];
    }

    /**
     * After release, both GL names are deleted and this target must not be bound again.
     */
    public void release() {
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /**
     * The viewport is set to the full target size and the texture is attached again on every bind,
     * before the error check.
     */
    public void bind() {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        QHVCGLUtil.checkNoGLES2Error("glBindFramebuffer");
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTexture() {
        return texture;
    }
}
