package com.zenvoria.videoeditor.render.gl;

import java.nio.FloatBuffer;

/**
 * Shared full-screen quad, four x,y pairs in triangle-strip order. The texture coordinates match
 * the vertices one to one, so a texture is drawn upright over the whole viewport.
 */
public class QHVCGLCommon {

    private static final float[] COMMON_VERTEX = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] COMMON_TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Read only: filters share these buffers and never write to them.
     */
    public static FloatBuffer commonVertexBuffer = QHVCGLUtil.createFloatBuffer(COMMON_VERTEX);
    public static FloatBuffer commonTextureBuffer = QHVCGLUtil.createFloatBuffer(COMMON_TEXTURE);
}
