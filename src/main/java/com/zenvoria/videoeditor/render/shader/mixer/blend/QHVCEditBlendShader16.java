package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Overlay (type 16): multiplies where the base is dark and screens where it is light, so base
 * contrast is kept. Laid on by the overlay's alpha; base alpha is kept.
 */
public class QHVCEditBlendShader16 extends QHVCEditBlendShader {
    public QHVCEditBlendShader16()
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
            "    mediump vec3 blended = mix(2.0 * base.rgb * overlay.rgb, vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - overlay.rgb), step(0.5, base.rgb));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
