/*
 * Builds the doom-melt transition as one GLSL fragment source and hands it to the
 * QHVCEditConnectTransferShader constructor; the shader reads rgb_tex as the old clip, rgb_tex2 as
 * the new clip and a float progress.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Doom screen melt (type 34): the old clip runs down the screen in vertical bars, each at its own
 * speed, uncovering the new clip.
 */
public class QHVCEditConnectTransferDoomScreenTransition extends QHVCEditConnectTransferShader {
    /**
     * The bar index floor(uv.x * 30) seeds rand, and fract keeps rand in [0, 1), so fall =
     * progress * (1 + rand) moves each bar at one to two times progress. The old clip is read at y
     * + fall, and the new clip shows once that point reaches 1.0. Example: progress 0.4 and rand
     * 0.5 give fall 0.6, so a pixel at y 0.5 shows the new clip and one at y 0.3 shows the old
     * clip read from y 0.9.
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
            "const float bars = 30.0;\n" +
            "const float spread = 1.0;\n" +
            "\n" +
            "float rand(float x) {\n" +
            "    return fract(sin(x * 12.9898) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float fall = progress * (1.0 + spread * rand(floor(uv.x * bars)));\n" +
            "    vec2 p = vec2(uv.x, uv.y + fall);\n" +
            "    return p.y >= 1.0 ? getToColor(uv) : getFromColor(p);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferDoomScreenTransition() {
        super(fragment);
    }
}
