/*
 * Builds the morph transition as a GLSL fragment source for QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Morph (type 19): each clip pushes the other's pixels by their colour difference, like frosted
 * glass, while they cross-fade.
 */
public class QHVCEditConnectTransferMorph extends QHVCEditConnectTransferShader {
    /**
     * shift is the red and green difference between the two clips at this pixel, times 0.1, so for
     * colours in [0, 1] it stays within ±0.1 on each axis. The old clip is read shifted by shift *
     * progress and the new clip shifted the opposite way by shift * (1 - progress), and they are
     * then mixed by progress. Each end therefore shows its own clip unshifted. Example: old rg
     * (0.8, 0.2) and new rg (0.2, 0.2) give a shift of (0.06, 0).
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
            "const float strength = 0.1;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 shift = (getFromColor(uv).rg - getToColor(uv).rg) * strength;\n" +
            "    vec4 from = getFromColor(uv + shift * progress);\n" +
            "    vec4 to = getToColor(uv - shift * (1.0 - progress));\n" +
            "    return mix(from, to, progress);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferMorph() {
        super(fragment);
    }
}
