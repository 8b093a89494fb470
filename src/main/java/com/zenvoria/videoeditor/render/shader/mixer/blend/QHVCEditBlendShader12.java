/*
 * Fragment shader that darkens by adding the rgb_tex base and rgb_tex2 overlay colours and
 * subtracting one, keeping the base alpha.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader12 extends QHVCEditBlendShader {
    public QHVCEditBlendShader12()
    {
        super(fragment);
    }

    /**
     * The clamp limits each channel to 0..1. For example, 0.7 and 0.6 give 0.3, while 0.4 and 0.3
     * would give -0.3 and become 0.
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
            "    gl_FragColor = vec4(clamp(base.rgb + overlay.rgb - vec3(1.0), vec3(0.0), vec3(1.0)), base.a);\n" +
            "}\n";

}
