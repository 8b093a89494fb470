/*
 * Base filter that draws one textured quad through a fixed vertex shader and a supplied fragment
 * shader. The program is built lazily on the first onDraw or by an explicit createShader, which
 * caches attribute and uniform locations. Each draw runs prepareShader to bind the input on unit 0
 * and upload the matrices and quad buffers, then issues a four-vertex triangle strip and resets
 * state. Subclasses extend createShader and prepareShader to add uniforms and textures, and
 * releaseShader frees the program so it can be built again.
 */
package render.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

import java.nio.FloatBuffer;

/**
 * 滤镜渲染基类
 */
public class ShaderFilterBase implements ShaderRenderer {

    /**
     * shader is null until createShader runs and again after releaseShader.
     */
    public QHVCGLShader shader;
    public boolean created = false;
    /**
     * Both matrices start as identity via init. The setters store the caller's array reference, so
     * later edits to that array show up on the next draw.
     */
    public float[] mMVPMatrix = new float[16];
    public float[] mTexMatrix = new float[16];
    /**
     * Each vertex takes two floats from these buffers, and four vertices are drawn, so any
     * replacement buffer needs at least 8 floats.
     */
    public FloatBuffer mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
    public FloatBuffer mTexBuffer = QHVCGLCommon.commonTextureBuffer;


    public int positionLocation;
    public int textureCoordinateLocation;
    public int textureLocation;
    public int mvpMatrixLocation;
    public int texMatrixLocation;
    public String fragment;


    public void setVertexCoordinateBuffer(FloatBuffer vertexBuffer) {
        mVertexBuffer = vertexBuffer;
    }

    public void setTexCoordinateBuffer(FloatBuffer texCoordinateBuffer) {
        mTexBuffer = texCoordinateBuffer;
    }

    public void setMVPMatrix(float[] mvpMatrix) {
        mMVPMatrix = mvpMatrix;
    }

    public void setTexMatrix(float[] texMatrix) {
        mTexMatrix = texMatrix;
    }

    /**
     * Instance field initializers run before the constructor body, so this string is already set
     * when the no-arg constructor reads it.
     */
    public String mDefaultFragment = "precision mediump float; //指定默认精度\n\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
            "}";

    public ShaderFilterBase(String fragment) {
        this.fragment = fragment;
        init();
    }

    public ShaderFilterBase() {
        fragment = mDefaultFragment;
        init();
    }


    private void init() {
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.setIdentityM(mTexMatrix, 0);
    }

    /**
     * Any fragment shader used here must declare varying interp_tc and uniform rgb_tex, because
     * the vertex shader writes interp_tc and the locations below look up these names.
     */
    public void createShader() {
        if (created) return;
        String vertexshader = "varying vec2 interp_tc;\n" +
                "\n" +
                "uniform mat4 mvpMatrix;\n" +
                "uniform mat4 texMatrix;\n" +
                "\n" +
                "attribute vec4 in_pos;\n" +
                "attribute vec4 in_tc;\n" +
                "\n" +
                "void main() {\n" +
                "    gl_Position = mvpMatrix * in_pos;\n" +
                "    interp_tc = (texMatrix * in_tc).xy;\n" +
                "}\n";
        shader = new QHVCGLShader(vertexshader, fragment);
        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        textureLocation = shader.getUniformLocation("rgb_tex");

        mvpMatrixLocation = shader.getUniformLocation("mvpMatrix");
        texMatrixLocation = shader.getUniformLocation("texMatrix");

        // created is set only after every location is cached.
        created = true;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * viewWidth and viewHeight are passed to prepareShader, which the base ignores. The viewport
     * itself is set after preparation.
     */
    @Override
    public void onDraw(int textureId, int offsetX, int offsetY, int viewWidth, int viewHeight, int timeStamp) {
        if (!isCreated()) {
            createShader();
        }
        prepareShader(textureId, viewWidth, viewHeight);

        GLES20.glViewport(offsetX, offsetY, viewWidth, viewHeight);
        // Four vertices as a triangle strip form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);

        // Unbinding the program leaves a neutral state for the next filter.
        GLES20.glUseProgram(0);
    }


    //两个输入
    public void onDrawTwoInput(int textureId, int textureId2, int offsetX, int offsetY, int viewWidth, int viewHeight, int timeStamp) {

    }

    /**
     * Requires createShader to have run first, because shader is dereferenced immediately.
     */
    public void prepareShader(final int textureId, final int width, final int height) {
        shader.useProgram();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1,
                false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                ((Float.SIZE >> 3) * 2), mVertexBuffer);

        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT,
                false, (Float.SIZE >> 3) * 2, mTexBuffer);
    }

    @Override
    public void releaseShader() {
        // Calling release before creation, or calling it twice, does nothing.
        if (!created) {
            return;
        }
        shader.release();
        shader = null;
        created = false;
    }
}
