/*
 * Builds a transition shader that sweeps a switching front across the frame while sampling both
 * clips nearer the centre.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Cross warp (type 32): a front runs from left to right; behind it the old clip shrinks away and
 * the new one grows to full size.
 */
public class QHVCEditConnectTransferCrossWarp extends QHVCEditConnectTransferShader {
    /**
     * w is 0 everywhere at progress 0 and 1 everywhere at progress 1. Because w adds uv.x, pixels
     * with larger uv.x reach it first: at progress 0.25 only uv.x above 0.5 has begun to switch.
     * Where w is 0.5, both clips sample the central half of their frame, magnified twofold.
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
            "vec4 transition(vec2 uv) {\n" +
            "    float w = smoothstep(0.0, 1.0, progress * 2.0 + uv.x - 1.0);\n" +
            "    vec4 from = getFromColor(0.5 + (uv - 0.5) * (1.0 - w));\n" +
            "    vec4 to = getToColor(0.5 + (uv - 0.5) * w);\n" +
            "    return mix(from, to, w);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCrossWarp() {
        super(fragment);
    }
}
