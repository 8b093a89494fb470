/*
 * Fragment shader that keeps, per channel, the brighter of the rgb_tex base and rgb_tex2 overlay
 * samples.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader11 extends QHVCEditBlendShader {
    public QHVCEditBlendShader11()
    {
        super(fragment);
    }

    /**
     * max works on all four channels, alpha included. Base (0.2, 0.8, 0.5, 1.0) and overlay (0.5,
     * 0.3, 0.5, 0.4) give (0.5, 0.8, 0.5, 1.0).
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
            "    gl_FragColor = max(base, overlay);\n" +
            "}\n";

}
