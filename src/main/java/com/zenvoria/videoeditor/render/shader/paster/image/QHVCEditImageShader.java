/*
 * Draws one image as a textured quad that is placed, scaled, rotated, flipped and faded from an
 * ImageRenderInfo. Each onDraw builds a pixel-space orthographic projection from arg4 and arg5,
 * recomputes the model matrix from position, scale and angle, multiplies the two into the MVP and
 * picks a texture matrix for the flip flags before the base class draws. prepareShader uploads the
 * alpha, and setImageRenderInfo must be called before either runs because both read
 * mImageRenderInfo.
 */
package com.zenvoria.videoeditor.render.shader.paster.image;

import android.opengl.GLES20;
import android.opengl.Matrix;

import render.filter.ShaderFilterBase;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

import java.nio.FloatBuffer;

public class QHVCEditImageShader extends ShaderFilterBase {

    public float[] projectionMatrix = new float[16];
    public float[] modelViewMatrix = new float[16];
    public float[] scratchMatrix = new float[16];

    /**
     * Model transform inputs in projection units; every setter clears matrixReady so the next
     * getModelViewMatrix rebuilds the matrix.
     */
    public float x, y, scaleX, scaleY, angle;
    public boolean matrixReady = false;

    /**
     * Unit quad centred on the origin, so scaling by width and height gives the image its size in
     * pixels and the translation sets its centre.
     */
    public static final FloatBuffer vertexBuffer = QHVCGLUtil.createFloatBuffer(new float[]{
            -0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f
    });
    /**
     * Texture t runs against vertex y: the lower vertices take t = 1 and the upper ones t = 0.
     */
    public static final FloatBuffer textureBuffer = QHVCGLUtil.createFloatBuffer(new float[]{
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    });
    /**
     * Multiplies the sampled alpha by the alpha uniform; a texel alpha of 0.8 with alpha 0.5 gives
     * 0.4.
     */
    public static String mFragmentShader =
        "precision mediump float; //指定默认精度\n"
                + "\n"
                + "varying vec2 interp_tc;\n"
                + "uniform sampler2D rgb_tex;\n"
                + "uniform float alpha;\n"
                + "\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(rgb_tex, interp_tc);\n"
                + "    color.a = color.a * alpha;\n"
                + "    gl_FragColor = color;\n"
                + "}";
    public ImageRenderInfo mImageRenderInfo;
    /**
     * Column-major texture matrices: this one maps (s, t) to (1 - s, t), vertical_matrix to (s, 1
     * - t) and hv_matrix to (1 - s, 1 - t).
     */
    public float[] horizontal_matrix = {-1.0f, 0.0f,  0.0f, 0.0f,
                                         0.0f,  1.0f,  0.0f, 0.0f,
                                         0.0f,  0.0f,  1.0f, 0.0f,
                                         1.0f,  0.0f,  0.0f, 1.0f};
    public float[] vertical_matrix = { 1.0f, 0.0f,  0.0f, 0.0f,
                                        0.0f, -1.0f, 0.0f, 0.0f,
                                        0.0f,  0.0f, 1.0f, 0.0f,
                                        0.0f,  1.0f, 0.0f, 1.0f};
    public float[] hv_matrix = {-1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f,  0.0f, 1.0f, 0.0f,
            1.0f,  1.0f, 0.0f, 1.0f};
    public float[] identity_matrix = {1.0f, 0.0f, 0.0f, 0.0f,
                                       0.0f, 1.0f, 0.0f, 0.0f,
                                       0.0f, 0.0f, 1.0f, 0.0f,
                                       0.0f, 0.0f, 0.0f, 1.0f};
    public float[] texMat = new float[16];

    public static class ImageRenderInfo {
        public float x;
        public float y;
        public float width;
        public float height;
        public float alpha;
        public float rotation;
        public boolean isHorizontalFlip;
        public boolean isVerticalFlip;
        public float renderScale; // 渲染缩放
    }

    public QHVCEditImageShader() {
        super(mFragmentShader);
    }

    /**
     * Folds the angle into the open range -360 to 360 degrees; 725 becomes 5 and -400 becomes -40.
     */
    private void setAngle(float angle) {
        while (angle >= 360) {
            angle -= 360;
        }
        while (angle <= -360) {
            angle += 360;
        }

        this.angle = angle;
        matrixReady = false;
    }

    private void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        matrixReady = false;
    }

    private void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        matrixReady = false;
    }

    private float[] getModelViewMatrix() {
        if (!matrixReady) {
            recomputeMatrix();
        }
        return modelViewMatrix;
    }

    /**
     * Builds translate, then rotate about z, then scale, so vertices are scaled first, rotated
     * about the quad centre, then moved to (x, y).
     */
    private void recomputeMatrix() {
        float[] modelMatrix = modelViewMatrix;
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, 0.0f);
        if (angle != 0) {
            Matrix.rotateM(modelMatrix, 0, angle, 0.f, 0.f, 1.0f);
        }
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1.0f);
        matrixReady = true;
    }

    @Override
    public void prepareShader(int program, int texID, int textureIndex) {
        super.prepareShader(program, texID, textureIndex);
        // Reads alpha from mImageRenderInfo, so that must be set before the shader is prepared.
        GLES20.glUniform1f(shader.getUniformLocation("alpha"), mImageRenderInfo.alpha);
    }

    @Override
    public void onDraw(int program, int texID, int arg3, int arg4, int arg5, int arg6) {
        setVertexCoordinateBuffer(vertexBuffer);
        setTexCoordinateBuffer(textureBuffer);

        //正交投影矩阵
        Matrix.orthoM(projectionMatrix, 0, 0f, arg4 * 1.f, 0f, -1.f * arg5, -1.0f, 1.0f);
        // Example: width 200 with renderScale 0.5 makes the quad 100 units wide, and x = 40 puts
        // its centre at 20; y is negated because the projection's vertical axis runs from 0 down
        // to -arg5.
        setScale(mImageRenderInfo.width * mImageRenderInfo.renderScale, mImageRenderInfo.height * mImageRenderInfo.renderScale);
        setPosition(1.0f * mImageRenderInfo.x * mImageRenderInfo.renderScale, -1.0f * mImageRenderInfo.y * mImageRenderInfo.renderScale);
        setAngle(mImageRenderInfo.rotation);
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, getModelViewMatrix(), 0);

        // Both flags together need hv_matrix, so that case is tested before either single flip.
        if (mImageRenderInfo.isHorizontalFlip && mImageRenderInfo.isVerticalFlip) {
            setTexMatrix(hv_matrix);
        } else if (mImageRenderInfo.isHorizontalFlip) {
            setTexMatrix(horizontal_matrix);
        } else if (mImageRenderInfo.isVerticalFlip) {
            setTexMatrix(vertical_matrix);
        } else {
            setTexMatrix(identity_matrix);
        }

        setMVPMatrix(scratchMatrix);
        super.onDraw(program, texID, arg3, arg4, arg5, arg6);
    }

    public void setImageRenderInfo(ImageRenderInfo renderInfo) {
        mImageRenderInfo = renderInfo;
    }
}
