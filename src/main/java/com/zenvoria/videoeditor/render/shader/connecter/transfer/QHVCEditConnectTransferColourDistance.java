/*
 * Builds a transition shader that times each pixel's switch by how far apart its colours are in
 * the two clips.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Colour distance (type 35): pixels where the two clips already look alike switch first, the most
 * different ones last.
 */
public class QHVCEditConnectTransferColourDistance extends QHVCEditConnectTransferShader {
    /**
     * d is the RGB distance divided by its largest possible value, so it lies in 0..1, and the
     * weight ramps over a band softness wide. Identical pixels are fully new by progress 1/6,
     * while black against white only starts at progress 0.83. Progress 1 still gives weight 1
     * everywhere, because 1.2 minus d is at least 0.2.
     */
    public static final String fragment = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "uniform float progress;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float softness = 0.2;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec4 from = getFromColor(uv);\n" +
            "    vec4 to = getToColor(uv);\n" +
            "    float d = distance(from.rgb, to.rgb) / sqrt(3.0);\n" +
            "    return mix(from, to, clamp((progress * (1.0 + softness) - d) / softness, 0.0, 1.0));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferColourDistance() {
        super(fragment);
    }
}
