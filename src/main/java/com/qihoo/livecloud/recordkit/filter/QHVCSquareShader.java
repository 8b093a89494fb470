/*
 * Draws one texture as a four-vertex triangle strip through a small GLSL program, with identity
 * position and texture matrices unless replaced. The program is compiled lazily on the first
 * onDraw; prepareShader then binds the texture to unit 0, uploads both matrices and points the two
 * attributes at the vertex and texture buffers, after which onDraw sets the viewport, draws and
 * resets GL state. The texture buffer has no default, so setRatio or setTexCoordinateBuffer must
 * run before the first draw. setRatio derives texture coordinates that keep only a centered square
 * band of a tall frame.
 */
package com.qihoo.livecloud.recordkit.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import render.filter.ShaderRenderer;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

import java.nio.FloatBuffer;

public class QHVCSquareShader implements ShaderRenderer {

    public QHVCGLShader shader;
    /**
     * Guards createShader against compiling twice; releaseShader clears it so the next onDraw
     * recompiles.
     */
    public boolean created = false;

    /**
     * Attribute and uniform handles cached by createShader; they belong to the current program and
     * are meaningless after releaseShader.
     */
    public int positionLocation;
    public int textureCoordinateLocation;
    public int mvpMatrixLocation;
    public int texMatrixLocation;
    public int textureLocation;

    public float[] mMVPMatrix = new float[16];
    public float[] mTexMatrix = new float[16];
    public FloatBuffer mVertexBuffer;
    public FloatBuffer mTexBuffer;

    /**
     * A custom fragment source must declare varying interp_tc and sampler rgb_tex, because
     * createShader looks up rgb_tex and the vertex stage writes interp_tc.
     */
    public String fragment;
    public String mDefaultFragment = "precision mediump float; //指定默认精度\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}";


    public QHVCSquareShader() {
        fragment = mDefaultFragment;
        init();
    }


    public QHVCSquareShader(String fragment) {
        this.fragment = fragment;
        init();
    }

    /**
     * Vertex positions come from the shared QHVCGLCommon buffer; mTexBuffer is intentionally left
     * unset here.
     */
    private void init() {
        mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    public void createShader() {
        if (created) return;

        shader = new QHVCGLShader(
                "varying vec2 interp_tc;\n\n" +
                        "uniform mat4 mvpMatrix;\n" +
                        "uniform mat4 texMatrix;\n\n" +
                        "attribute vec4 in_pos;\n" +
                        "attribute vec4 in_tc;\n\n" +
                        "void main() {\n" +
                        "    gl_Position = mvpMatrix * in_pos;\n" +
                        "    interp_tc = (texMatrix * in_tc).xy;\n" +
                        "}\n",
                fragment);

        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        textureLocation = shader.getUniformLocation("rgb_tex");
        mvpMatrixLocation = shader.getUniformLocation("mvpMatrix");
        texMatrixLocation = shader.getUniformLocation("texMatrix");

        created = true;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * break_time is not used; x and y only offset the viewport.
     */
    @Override
    public void onDraw(int texid, int x, int y, int surfaceWidth, int surfaceHeight, int break_time) {
        if (!isCreated()) {
            createShader();
        }
        // Program, texture and attributes must be bound before glDrawArrays, so this precedes the
        // draw.
        prepareShader(texid, surfaceWidth, surfaceHeight);

        GLES20.glViewport(x, y, surfaceWidth, surfaceHeight);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinds the texture, disables both attribute arrays and the program so later renderers
        // do not inherit this state.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glUseProgram(0);
    }

    public void onDrawTwoInput(int texId0, int surfaceWidth, int surfaceHeight, int texId1, int x, int y, int break_time) {

    }

    /**
     * Needs createShader to have run, since it uses shader and the cached handles; the sampler is
     * fed texture unit 0.
     */
    public void prepareShader(int texid, int surfaceWidth, int surfaceHeight) {
        shader.useProgram();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texid);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Stride 8 bytes is two 4-byte floats per vertex, matching size 2.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 8, mTexBuffer);
    }

    @Override
    public void releaseShader() {
        if (!created) return;

        shader.release();
        shader = null;
        created = false;
    }

    /**
     * Stores the caller's array itself, so later edits by the caller change the next draw.
     */
    public void setMVPMatrix(float[] mvpMatrix) {
        mMVPMatrix = mvpMatrix;
    }

    public void setTexMatrix(float[] mvpMatrix) {
        mTexMatrix = mvpMatrix;
    }

    public void setVertexCoordinateBuffer(FloatBuffer vertexBuffer) {
        mVertexBuffer = vertexBuffer;
    }

    public void setTexCoordinateBuffer(FloatBuffer texCoordinateBuffer) {
        mTexBuffer = texCoordinateBuffer;
    }


    /**
     * Fraction of texture height trimmed from each end; starts at 0 and keeps its old value when
     * setRatio gets ret other than 1.
     */
    public float   ratioHeight;
    /**
     * Unit texture corners in strip order: (0,0), (1,0), (0,1), (1,1).
     */
    public float[] CUBE            = new float[]{
                   0.0f, 0.0f,
                   1.0f, 0.0f,
                   0.0f, 1.0f,
                   1.0f, 1.0f,
       };
    public float[] cube;

    /**
     * Example w=720, h=1280, ret=1: ratioHeight=(1280-720)/1280/2=0.21875, so v spans 0.21875 to
     * 0.78125, a band 0.5625 high, which is 720 of 1280 rows, giving a 720x720 square.
     */
    public void setRatio(int w, int h, int ret){
        if (ret == 1){
            ratioHeight = (float)(h - w)/(float)h/2;
        }
        // Raises v for the first two vertices and lowers it for the last two, shrinking the
        // sampled band symmetrically about the middle.
        cube = new float[] {
                CUBE[0], CUBE[1] + ratioHeight,
                CUBE[2], CUBE[3] + ratioHeight,
                CUBE[4], CUBE[5] - ratioHeight,
                CUBE[6], CUBE[7] - ratioHeight,
        };

        // Replaces any buffer given earlier through setTexCoordinateBuffer.
        mTexBuffer = QHVCGLUtil.createFloatBuffer(cube);
    }

}
