package com.qihoo.livecloud.recordkit.render;

import android.opengl.Matrix;

/**
 * A drawable placed in the scene: moved, scaled and turned by its model-view matrix, then drawn
 * through a projection matrix.
 */
public class HCSprite2d {

    private static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private final HCDrawable2d drawable;
    private float posX, posY;
    private float scaleX = 1f, scaleY = 1f;
    private float angle;
    private final float[] modelViewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    public HCSprite2d(HCDrawable2d drawable) {
        this.drawable = drawable;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /**
     * @param degrees counter-clockwise turn about the sprite's centre
     */
    public void setRotation(float degrees) {
        angle = degrees;
    }

    public void draw(HCTexture2dProgram program, float[] projectionMatrix, int textureId) {
        Matrix.setIdentityM(modelViewMatrix, 0);
        Matrix.translateM(modelViewMatrix, 0, posX, posY, 0f);
        if (angle != 0f) {
            Matrix.rotateM(modelViewMatrix, 0, angle, 0f, 0f, 1f);
        }
        Matrix.scaleM(modelViewMatrix, 0, scaleX, scaleY, 1f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
        program.draw(mvpMatrix, drawable.getVertexArray(), drawable.getVertexCount(), IDENTITY_MATRIX,
                drawable.getTexCoordArray(), textureId);
    }
}
