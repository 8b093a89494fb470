package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Darken (type 6): the darker of base and overlay per colour channel, laid on by the overlay's
 * alpha. Base alpha is kept.
 */
public class QHVCEditBlendShader6 extends QHVCEditBlendShader {
    public QHVCEditBlendShader6()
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
            "    mediump vec3 blended = min(base.rgb, overlay.rgb);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
