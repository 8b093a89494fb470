package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

import java.nio.FloatBuffer;

/**
 * GL program that draws one texture, a plain 2D one or a camera/SurfaceTexture external one,
 * through a model-view-projection matrix and a texture matrix. Made and used on the GL thread.
 */
public class HCTexture2dProgram {

    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final ProgramType programType;
    private final int textureTarget;
    private final QHVCGLShader shader;
    private final int mvpMatrixLocation;
    private final int texMatrixLocation;
    private final int positionLocation;
    private final int textureCoordLocation;

    public HCTexture2dProgram(ProgramType programType) {
        this.programType = programType;
        boolean external = programType == ProgramType.TEXTURE_EXT;
        textureTarget = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        shader = new QHVCGLShader(VERTEX_SHADER, external ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
        mvpMatrixLocation = shader.getUniformLocation("uMVPMatrix");
        texMatrixLocation = shader.getUniformLocation("uTexMatrix");
        positionLocation = shader.getAttribLocation("aPosition");
        textureCoordLocation = shader.getAttribLocation("aTextureCoord");
    }

    public ProgramType getProgramType() {
        return programType;
    }

    /**
     * A new texture of this program's kind, with linear filtering and edges clamped.
     */
    public int createTextureObject() {
        return QHVCGLUtil.generateTexture(textureTarget);
    }

    /**
     * Draws vertexCount x,y vertices as a triangle strip into the current framebuffer and
     * viewport.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, float[] texMatrix,
                     FloatBuffer texBuffer, int textureId) {
        shader.useProgram();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
        QHVCGLUtil.checkNoGLES2Error("HCTexture2dProgram draw");
    }

    public void release() {
        shader.release();
    }
}
