/*
 * Fragment shader that blends the rgb_tex2 overlay onto the rgb_tex base at half strength, scaled
 * by the overlay's alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader1 extends QHVCEditBlendShader {
    public QHVCEditBlendShader1()
    {
        super(fragment);
    }

    /**
     * The weight is overlay.a*0.5. An opaque overlay gives an even 50/50 RGB mix and a transparent
     * one leaves the base; alpha stays the base's.
     */
    public static final String fragment = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "const float mix_precent = 0.5;\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n" +
            "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
            "\n" +
            "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a * mix_precent), base.a);\n" +
            "}\n";

}
