package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Vibrance: changes saturation mostly where colours are dull, so already vivid colours and skin
 * stay nearly as they are. intensity 0.5 leaves the image unchanged; 1 boosts and 0 mutes.
 */
public class QHVCEditVibranceShader extends QHVCEditBaseQualityShader {
    public static final String fragmentStr = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float amount = (intensity - 0.5) * 2.0;\n" +
            "    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float saturation = max(max(color.r, color.g), color.b) - min(min(color.r, color.g), color.b);\n" +
            "    float factor = 1.0 + amount * (1.0 - saturation);\n" +
            "    gl_FragColor = vec4(clamp(mix(vec3(luminance), color.rgb, factor), 0.0, 1.0), color.a);\n" +
            "}\n";

    public QHVCEditVibranceShader() {
        super(fragmentStr);
    }
}
