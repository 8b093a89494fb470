package com.qihoo.livecloud.recordkit.render;

import android.opengl.Matrix;

/**
 * Draws a texture over the whole viewport with one {@link HCTexture2dProgram}.
 */
public class HCFullFrameRect {

    private static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private final HCDrawable2d rectDrawable = new HCDrawable2d();
    private HCTexture2dProgram program;

    public HCFullFrameRect(HCTexture2dProgram program) {
        this.program = program;
    }

    /**
     * @param doEglCleanup whether the program is deleted too; false when its EGL context is
     *                     already gone
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    public HCTexture2dProgram getProgram() {
        return program;
    }

    /**
     * A new texture of the program's kind, for example one a SurfaceTexture can fill.
     */
    public int createTextureObject() {
        return program.createTextureObject();
    }

    /**
     * @param texMatrix the texture's transform, for example from SurfaceTexture.getTransformMatrix
     */
    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(IDENTITY_MATRIX, rectDrawable.getVertexArray(), rectDrawable.getVertexCount(), texMatrix,
                rectDrawable.getTexCoordArray(), textureId);
    }
}
