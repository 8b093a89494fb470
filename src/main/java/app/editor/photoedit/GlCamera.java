/*
 * Holds a projection and a view matrix as 4x4 float arrays for android.opengl.Matrix, both
 * identity until frustum and lookAt overwrite them.
 */
package app.editor.photoedit;

import android.opengl.Matrix;

/**
 * Projection and view matrices of the off-screen GL environment.
 */
public class GlCamera {
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];

    public GlCamera() {
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
    }

    /**
     * Replaces the whole projection matrix with a perspective frustum, so earlier calls leave
     * nothing behind.
     */
    public void frustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    public void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                       float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

}
