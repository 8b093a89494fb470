/*
 * Fragment shader that subtracts the rgb_tex2 overlay colour from the rgb_tex base colour.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader21 extends QHVCEditBlendShader {
    public QHVCEditBlendShader21()
    {
        super(fragment);
    }

    /**
     * Only RGB is subtracted, with no clamp in the shader. A base of 0.8 minus an overlay of 0.3
     * gives 0.5, and the output keeps the base alpha.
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
            "    gl_FragColor = vec4(base.rgb - overlay.rgb, base.a);\n" +
            "}\n";

}
