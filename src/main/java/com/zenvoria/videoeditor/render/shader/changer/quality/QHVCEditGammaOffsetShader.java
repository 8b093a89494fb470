package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Gamma: raises each colour channel to a power between 2 (intensity 0, darker mid-tones) and 0.5
 * (intensity 1, lighter mid-tones). intensity 0.5 gives power 1 and leaves the image unchanged;
 * black and white never move.
 */
public class QHVCEditGammaOffsetShader extends QHVCEditBaseQualityShader {
    public static final String fragmentStr = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float gamma = exp2((0.5 - intensity) * 2.0);\n" +
            "    gl_FragColor = vec4(pow(color.rgb, vec3(gamma)), color.a);\n" +
            "}\n";

    public QHVCEditGammaOffsetShader() {
        super(fragmentStr);
    }
}
