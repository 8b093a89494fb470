/*
 * Builds a transition shader that blends the two clips with a separate smoothstep weight for each
 * colour channel, red leading and blue trailing.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Colour phase (type 45): the red, green and blue channels change over one after the other, which
 * tints the frame on the way.
 */
public class QHVCEditConnectTransferColorPhase extends QHVCEditConnectTransferShader {
    /**
     * Each channel's weight runs from its fromStep entry to its toStep entry, and every weight
     * starts at 0 and ends at 1. At progress 0.5 the weights are about 0.80 red, 0.50 green, 0.20
     * blue and 0.50 alpha, so the middle frame leans towards the new clip's red.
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
            "const vec4 fromStep = vec4(0.0, 0.15, 0.3, 0.0);\n" +
            "const vec4 toStep = vec4(0.7, 0.85, 1.0, 1.0);\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    return mix(getFromColor(uv), getToColor(uv), smoothstep(fromStep, toStep, vec4(progress)));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferColorPhase() {
        super(fragment);
    }
}
