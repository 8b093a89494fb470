/*
 * Fragment shader that composites the rgb_tex2 overlay over the rgb_tex base with source-over
 * alpha, producing non-premultiplied colour.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader15 extends QHVCEditBlendShader {
    public QHVCEditBlendShader15()
    {
        super(fragment);
    }

    /**
     * a is the combined coverage, and each colour channel is the alpha-weighted sum divided by it.
     * step(a, 0.0) is 1 only when a is 0, so a fully transparent pair divides by 1 and yields 0.
     * For example, an overlay with alpha 0.5 over an opaque base gives a of 1 and an even average
     * of the two colours.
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
            "    lowp vec4 outputColor;\n" +
            "\n" +
            "    lowp float a = overlay.a + base.a * (1.0 - overlay.a);\n" +
            "    lowp float alphaDivisor = a + step(a, 0.0);\n" +
            "\n" +
            "    outputColor.r = (overlay.r * overlay.a + base.r * base.a * (1.0 - overlay.a)) / alphaDivisor;\n" +
            "    outputColor.g = (overlay.g * overlay.a + base.g * base.a * (1.0 - overlay.a)) / alphaDivisor;\n" +
            "    outputColor.b = (overlay.b * overlay.a + base.b * base.a * (1.0 - overlay.a)) / alphaDivisor;\n" +
            "    outputColor.a = a;\n" +
            "\n" +
            "    gl_FragColor = outputColor;\n" +
            "}\n";

}
