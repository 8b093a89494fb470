/*
 * Blends two textures by averaging their RGB per pixel and writing opaque alpha. For example, red
 * (1,0,0) and blue (0,0,1) give (0.5,0,0.5). It reuses the base program setup and adds rgb_tex2 on
 * texture unit 1. Drawing goes through onDrawTwoInput, because the inherited onDraw binds only the
 * first input.
 */
package render.filter;

import android.opengl.GLES20;

//两个输入的 shader
public class TwoInputBlendFilter extends ShaderFilterBase {

    public static String fragmentStr = "precision mediump float; //指定默认精度\n\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n\n" +
            "void main() {\n" +

            "    vec4 color1 = texture2D(rgb_tex, interp_tc);\n" +
            "    vec4 color2 = texture2D(rgb_tex2, interp_tc);\n" +

            "    vec3 rgb = (color1.rgb + color2.rgb)/2.0;\n" +
            "    gl_FragColor = vec4(rgb,1.0);\n" +
            "}";

    public TwoInputBlendFilter(String fragment) {
        super(fragment);
    }

    public TwoInputBlendFilter() {
        super(fragmentStr);
    }


    /**
     * textureLocation2 is cached by createShader and used when binding the second input.
     */
    public int textureLocation2;


    @Override
    public void createShader() {
        // The guard keeps a second call from rebuilding the program.
        if (isCreated()) return;
        super.createShader();

        textureLocation2 = shader.getUniformLocation("rgb_tex2");
    }

    /**
     * Mirrors the base onDraw, except that both inputs are prepared before drawing.
     */
    @Override
    public void onDrawTwoInput(int textureId, int textureId2, int offsetX, int offsetY, int viewWidth, int viewHeight, int timeStamp) {
        if (!isCreated()) {
            createShader();
        }
        prepareShaderTwoInput(textureId, textureId2, viewWidth, viewHeight);

        GLES20.glViewport(offsetX, offsetY, viewWidth, viewHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);

        GLES20.glUseProgram(0);

    }

    public void prepareShaderTwoInput(final int textureId, final int texture2Id, final int width, final int height) {
        // super makes the program current and binds the first input on unit 0. That must happen
        // before the rgb_tex2 uniform is set, because uniforms apply to the current program.
        super.prepareShader(textureId, width, height);

        // The second input uses unit 1, so it does not replace the first input's binding on unit
        // 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(textureLocation2, 1);

    }


}
