/*
 * Draws a texture bound to the GL_TEXTURE_EXTERNAL_OES target by sampling it straight through,
 * reusing the base class's vertex shader, matrices and quad buffers. Only the texture bind target
 * differs from the base class's prepareShader.
 */
package render.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * 外部纹理滤镜
 */

public class ExternalOesFilter extends ShaderFilterBase {

    public ExternalOesFilter() {
        // The fragment shader needs the GL_OES_EGL_image_external extension and a
        // samplerExternalOES, which reads only an external-target binding and not a GL_TEXTURE_2D
        // one.
        super("#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES rgb_tex;\n"
                + "varying vec2 interp_tc;\n" + "void main() {\n"
                + "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" + "}");
    }

    /**
     * This repeats the base prepareShader instead of calling super, because super would bind
     * textureId to GL_TEXTURE_2D rather than to the external target.
     */
    @Override
    public void prepareShader(int textureId, int width, int height) {
        shader.useProgram();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // The stride is 8 bytes: Float.SIZE is 32 bits, shifting right by 3 gives 4 bytes, and 4
        // bytes times 2 components is 8.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, ((Float.SIZE >> 3) * 2), mVertexBuffer);

        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, ((Float.SIZE >> 3) * 2), mTexBuffer);
    }

}
