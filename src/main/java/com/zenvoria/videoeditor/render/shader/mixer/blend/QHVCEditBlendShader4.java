/*
 * Fragment shader that colour-burns the rgb_tex base by the rgb_tex2 overlay, darkening the base
 * more as the overlay gets darker.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader4 extends QHVCEditBlendShader {
    public QHVCEditBlendShader4()
    {
        super(fragment);
    }

    /**
     * Each of the four channels, alpha included, becomes 1-(1-base)/overlay. A base of 0.6 gives
     * 0.5 with an overlay of 0.8, and 0.2 with an overlay of 0.5.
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
            "    mediump vec4 whiteColor = vec4(1.0);\n" +
            "    gl_FragColor = whiteColor - (whiteColor - base) / overlay;\n" +
            "}\n";

}
