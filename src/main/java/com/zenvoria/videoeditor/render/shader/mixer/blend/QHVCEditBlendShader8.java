/*
 * Even mix of two textures: the fragment shader samples base and overlay at the same coordinate
 * and mixes them with a fixed weight of 0.5, alpha included.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader8 extends QHVCEditBlendShader {
    /**
     * Example: base red 1.0 and overlay red 0.2 give 1.0 + (0.2 - 1.0) * 0.5 = 0.6.
     */
    public final static String fragment =
            "precision mediump float;\n"
                    + "varying vec2 interp_tc;\n"
                    + "\n"
                    + "uniform sampler2D rgb_tex;\n"
                    + "uniform sampler2D rgb_tex2;\n"
                    + "\n"
                    + "const float mix_precent = 0.5;\n"
                    + "\n"
                    + "void main() {\n"
                    + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
                    + "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
                    + "\n"
                    + "    gl_FragColor = mix(base, overlay, mix_precent);\n"
                    + "}\n";

    public QHVCEditBlendShader8() {
        super(fragment);
    }
}
