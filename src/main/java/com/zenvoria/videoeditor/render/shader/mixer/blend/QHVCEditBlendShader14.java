/*
 * Fragment shader that multiplies the rgb_tex2 overlay into the rgb_tex base, letting each one
 * show through where the other is transparent.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader14 extends QHVCEditBlendShader {
    public QHVCEditBlendShader14()
    {
        super(fragment);
    }

    /**
     * With both inputs opaque, the result is overlay*base. Alpha comes out as oa + ba - oa*ba, so
     * two alphas of 0.5 give 0.75.
     */
    public static final String fragment = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n" +
            "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
            "\n" +
            "    gl_FragColor = overlay * base + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
            "}\n";

}
