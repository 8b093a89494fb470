/*
 * Fragment shader that lays the rgb_tex2 overlay on the rgb_tex base in proportion to the
 * overlay's alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader20 extends QHVCEditBlendShader {
    public QHVCEditBlendShader20()
    {
        super(fragment);
    }

    /**
     * All four channels are mixed, alpha included. For example, an overlay alpha of 0.25 takes 75%
     * of the base and 25% of the overlay.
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
            "    gl_FragColor = mix(base, overlay, overlay.a);\n" +
            "}\n";

}
