package com.qihoo.livecloud.recordkit.render;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;

import java.nio.FloatBuffer;

/**
 * The shape a texture is drawn on: the full rectangle -1..1, four x,y vertices in triangle-strip
 * order with texture coordinates 0..1 to match.
 */
public class HCDrawable2d {

    public FloatBuffer getVertexArray() {
        return QHVCGLCommon.commonVertexBuffer;
    }

    public FloatBuffer getTexCoordArray() {
        return QHVCGLCommon.commonTextureBuffer;
    }

    public int getVertexCount() {
        return 4;
    }
}
