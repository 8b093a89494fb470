/*
 * Fragment shader that screens the rgb_tex2 overlay onto the rgb_tex base, which can only lighten
 * it.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader18 extends QHVCEditBlendShader {
    public QHVCEditBlendShader18()
    {
        super(fragment);
    }

    /**
     * The invert, multiply and invert steps also apply to alpha. Two 0.5 channels give 0.75, and a
     * 0 channel leaves the other channel unchanged.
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
            "    mediump vec4 whiteColor = vec4(1.0);\n" +
            "    gl_FragColor = whiteColor - ((whiteColor - overlay) * (whiteColor - base));\n" +
            "}\n";

}
