package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Add (type 0): base plus overlay per colour channel, capped at 1, laid on by the overlay's alpha.
 * Base alpha is kept.
 */
public class QHVCEditBlendShader0 extends QHVCEditBlendShader {
    public QHVCEditBlendShader0()
    {
        super(fragment);
    }

    public static final String fragment = "" +
            "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n" +
            "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
            "    mediump vec3 blended = min(base.rgb + overlay.rgb, vec3(1.0));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
