/*
 * Fragment shader that blends the rgb_tex2 overlay onto the rgb_tex base using base colour divided
 * by base alpha, plus compositing terms for transparent parts.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader19 extends QHVCEditBlendShader {
    public QHVCEditBlendShader19()
    {
        super(fragment);
    }

    /**
     * step(base.a, 0.0) makes the divisor 1 when base alpha is 0. With both inputs opaque, a base
     * of 0.5 and an overlay of 0.5 give 0.5*(0.5+2*0.5*0.5) = 0.5, and alpha stays 1.
     */
    public static final String fragment = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "void main() {\n" +
            "    mediump vec4 base = texture2D(rgb_tex, interp_tc);\n" +
            "    mediump vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
            "\n" +
            "    lowp float alphaDivisor = base.a + step(base.a, 0.0);\n" +
            "    gl_FragColor = base * (overlay.a * (base / alphaDivisor) + (2.0 * overlay * (1.0 - (base / alphaDivisor)))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
            "}\n";

}
