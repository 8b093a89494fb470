/*
 * Scales the RGB channels by 1 plus a brightness value and clamps the result to 0..1; values
 * within 0.001 of zero pass the pixel through untouched.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * 亮度
 */

public class QHVCEditBrightnessShader extends QHVCEditBaseQualityShader {
    public static final String fragmentStr = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "vec4 customBrightness(sampler2D inputImage, vec2 interp_tc,float brightness)\n" +
            "{\n" +
            "    vec4 inputPixel = texture2D(inputImage, interp_tc);\n" +
            "    \n" +
            "    if(abs(brightness) < 0.001) return inputPixel;\n" +
            "    inputPixel.rgb = vec3(inputPixel.rgb * vec3(1.0 + brightness));\n" +
            "    inputPixel = clamp(inputPixel, 0.0, 1.0);\n" +
            "    \n" +
            "    return inputPixel;\n" +
            "}\n" +
            "void main() {\n" +
            "     gl_FragColor = customBrightness(rgb_tex, interp_tc,intensity);\n" +
            " }\n";

    public QHVCEditBrightnessShader() {
        super(fragmentStr);
    }

    @Override
    public void prepareShader(int textureUnit, int sceneWidth, int sceneHeight) {
        // Shifts the clamped 0..1 intensity to -0.5..0.5 for upload, so 0.5 leaves the image
        // unchanged, 0 halves each channel and 1 multiplies it by 1.5. Adding 0.5 back afterwards
        // keeps the stored value stable across frames.
        mIntensity -= 0.5f;
        super.prepareShader(textureUnit, sceneWidth, sceneHeight);
        // 恢复强度，避免每帧重复偏移
        mIntensity += 0.5f;
    }
}
