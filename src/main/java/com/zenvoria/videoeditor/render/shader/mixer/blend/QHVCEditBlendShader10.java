package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Exclusion (type 10): base + overlay - 2 * base * overlay, a softer difference; black leaves the
 * base, white inverts it. Laid on by the overlay's alpha; base alpha is kept.
 */
public class QHVCEditBlendShader10 extends QHVCEditBlendShader {
    public QHVCEditBlendShader10()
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
            "    mediump vec3 blended = base.rgb + overlay.rgb - 2.0 * base.rgb * overlay.rgb;\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
