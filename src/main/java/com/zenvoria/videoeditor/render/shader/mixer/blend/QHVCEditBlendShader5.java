package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Colour dodge (type 5): base / (1 - overlay), capped at 1, so a white overlay gives white and
 * black leaves the base. Laid on by the overlay's alpha; base alpha is kept.
 */
public class QHVCEditBlendShader5 extends QHVCEditBlendShader {
    public QHVCEditBlendShader5()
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
            "    mediump vec3 blended = min(base.rgb / max(vec3(1.0) - overlay.rgb, vec3(0.0001)), vec3(1.0));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
