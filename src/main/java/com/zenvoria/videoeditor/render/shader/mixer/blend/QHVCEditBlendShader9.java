package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Divide (type 9): base / overlay per colour channel, capped at 1; a black overlay channel gives 1
 * unless the base is 0. Laid on by the overlay's alpha; base alpha is kept.
 */
public class QHVCEditBlendShader9 extends QHVCEditBlendShader {
    public QHVCEditBlendShader9()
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
            "    mediump vec3 blended = min(base.rgb / max(overlay.rgb, vec3(0.0001)), vec3(1.0));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
