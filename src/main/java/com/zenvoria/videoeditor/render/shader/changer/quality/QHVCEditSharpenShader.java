/*
 * Sharpens a video frame with a five-tap kernel. The vertex stage computes texture coordinates one
 * texel left, right, above and below each vertex, and the fragment stage scales the centre sample
 * up and subtracts the scaled neighbours. createShader compiles the program once and caches the
 * attribute and uniform locations in public fields. prepareShader then binds the program, the
 * texture, the shared quad buffers and the per-frame uniforms. releaseShader frees the program and
 * clears the created flag, so a later createShader builds it again. prepareShader relies on
 * createShader having run first, because it dereferences shader and uses the cached locations.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

public class QHVCEditSharpenShader extends QHVCEditBaseQualityShader {
    public QHVCGLShader shader;

    //vertext
    public int positionLocation;
    public int textureCoordinateLocation;

    //fragment
    public int textureLocation;
    public int imageWidthFactorLoc;
    public int imageHeightFactorLoc;
    public int sharpnessLoc;

    /**
     * Guards createShader against compiling twice and is reset by releaseShader; isCreated reports
     * it.
     */
    public boolean created = false;

    /**
     * Output is centre*(1+4s) minus s times the sum of the four neighbours, so flat areas keep
     * their colour because the weights sum to one. For example, with s = 0.5, a centre of 0.6 and
     * neighbours of 0.4 each, the result is 0.6*3 - 0.5*1.6 = 1.0. Alpha is taken from the bottom
     * neighbour's sample rather than the centre's.
     */
    public String mDefaultFragment =
            "precision mediump float; //指定默认精度\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 leftTextureCoordinate;\n" +
            " varying highp vec2 rightTextureCoordinate; \n" +
            " varying highp vec2 topTextureCoordinate;\n" +
            " varying highp vec2 bottomTextureCoordinate;\n" +
            " \n" +
            " varying highp float centerMultiplier;\n" +
            " varying highp float edgeMultiplier;\n" +
            "\n" +
            " uniform sampler2D rgb_tex;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec3 textureColor = texture2D(rgb_tex, textureCoordinate).rgb;\n" +
            "     mediump vec3 leftTextureColor = texture2D(rgb_tex, leftTextureCoordinate).rgb;\n" +
            "     mediump vec3 rightTextureColor = texture2D(rgb_tex, rightTextureCoordinate).rgb;\n" +
            "     mediump vec3 topTextureColor = texture2D(rgb_tex, topTextureCoordinate).rgb;\n" +
            "     mediump vec3 bottomTextureColor = texture2D(rgb_tex, bottomTextureCoordinate).rgb;\n" +
            "\n" +
            "     gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(rgb_tex, bottomTextureCoordinate).w);\n" +
            " }";

    /**
     * The width and height factors are texel sizes in texture space, so each neighbour coordinate
     * lies exactly one pixel away. Both multipliers depend only on the sharpness uniform, so they
     * are the same at every vertex of the quad.
     */
    public String mDefaultVertex =
            " attribute vec4 in_pos;\n" +
                    " attribute vec4 in_tc;\n" +
                    " \n" +
                    " uniform float imageWidthFactor; \n" +
                    " uniform float imageHeightFactor; \n" +
                    " uniform float sharpness;\n" +
                    " \n" +
                    " varying vec2 textureCoordinate;\n" +
                    " varying vec2 leftTextureCoordinate;\n" +
                    " varying vec2 rightTextureCoordinate; \n" +
                    " varying vec2 topTextureCoordinate;\n" +
                    " varying vec2 bottomTextureCoordinate;\n" +
                    " \n" +
                    " varying float centerMultiplier;\n" +
                    " varying float edgeMultiplier;\n" +
                    " \n" +
                    " void main()\n" +
                    " {\n" +
                    "     gl_Position = in_pos;\n" +
                    "     \n" +
                    "     vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
                    "     vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
                    "     \n" +
                    "     textureCoordinate = in_tc.xy;\n" +
                    "     leftTextureCoordinate = in_tc.xy - widthStep;\n" +
                    "     rightTextureCoordinate = in_tc.xy + widthStep;\n" +
                    "     topTextureCoordinate = in_tc.xy + heightStep;     \n" +
                    "     bottomTextureCoordinate = in_tc.xy - heightStep;\n" +
                    "     \n" +
                    "     centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
                    "     edgeMultiplier = sharpness;\n" +
                    " }";

    @Override
    public void createShader() {
        // Returns early so that repeated calls keep the existing program and locations.
        if (created) return;

        //1.加入滤镜shader
        shader = new QHVCGLShader(mDefaultVertex, mDefaultFragment);
        //2.设置对应的属性
        //vertext
        positionLocation = shader.getAttribLocation("in_pos");
        textureCoordinateLocation = shader.getAttribLocation("in_tc");
        //fragment
        textureLocation = shader.getUniformLocation("rgb_tex");
        imageWidthFactorLoc = shader.getUniformLocation("imageWidthFactor");
        imageHeightFactorLoc = shader.getUniformLocation("imageHeightFactor");
        sharpnessLoc = shader.getUniformLocation("sharpness");

        created = true;
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public void prepareShader(int textureID, int videoWidth, int videoHeight) {
        shader.useProgram();
        // 激活第一个纹理，并绑定纹理ID
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        // 将此纹理ID传给图元，即片段着色器中rgb_tex的sampler2D
        GLES20.glUniform1i(textureLocation, 0);

        //vertex即对应输入的 点和贴图坐标，也是直接传入
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Each vertex reads two floats with a stride of 2 << 2 = 8 bytes, which is tightly packed
        // pairs from the shared quad buffer; the texture coordinates below use the same layout.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                2 << 2, QHVCGLCommon.commonVertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false,
                2 << 2, QHVCGLCommon.commonTextureBuffer);

        //相邻像素的纹理坐标步长
        GLES20.glUniform1f(imageWidthFactorLoc, 1.0f / videoWidth);
        // Java float division by zero does not throw, so a zero width or height gives an infinite
        // step, and the neighbour samples are only meaningful for positive sizes.
        GLES20.glUniform1f(imageHeightFactorLoc, 1.0f / videoHeight);

        // The inherited intensity is uploaded as the sharpness s; a value of 0 leaves the image
        // unchanged, because the centre weight becomes 1 and the edge weight becomes 0.
        GLES20.glUniform1f(sharpnessLoc, mIntensity);
    }

    @Override
    public void releaseShader() {
        // Releasing before creation, or releasing twice, does nothing.
        if (!created) {
            return;
        }

        shader.release();
        // With the field nulled, a later prepareShader without a new createShader throws instead
        // of using the released program.
        shader = null;
        created = false;
    }
}
