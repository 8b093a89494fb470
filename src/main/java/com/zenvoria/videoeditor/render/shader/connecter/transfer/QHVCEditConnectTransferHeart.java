/*
 * Builds the heart-wipe transition as a GLSL fragment source for QHVCEditConnectTransferShader;
 * besides the clips and progress, it also reads a vec2 resolution uniform.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Heart (type 55): a heart opens from the middle of the frame, keeping its shape on any aspect
 * ratio, until the new clip fills the frame.
 */
public class QHVCEditConnectTransferHeart extends QHVCEditConnectTransferShader {
    /**
     * inHeart() tests the implicit curve (x² + y² - 1)³ - x²y³ ≤ 0, which contains the origin.
     * Each pixel is taken relative to (0.5, 0.45), its y is scaled by height over width so the
     * heart is not stretched, and the result is divided by progress * 3 so the heart grows with
     * progress. The progress ≤ 0 branch skips that division by zero and shows the old clip.
     * Example at progress 1 on a square frame: corner (0, 0) maps to about (-0.17, -0.15), which
     * is inside the curve, as are the other three corners, so the new clip fills the frame.
     */
    public static final String fragment = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "uniform float progress;\n" +
            "uniform vec2 resolution;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float growth = 3.0;\n" +
            "const vec2 center = vec2(0.5, 0.45);\n" +
            "\n" +
            "bool inHeart(vec2 p) {\n" +
            "    float a = p.x * p.x + p.y * p.y - 1.0;\n" +
            "    return a * a * a - p.x * p.x * p.y * p.y * p.y <= 0.0;\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    if (progress <= 0.0) {\n" +
            "        return getFromColor(uv);\n" +
            "    }\n" +
            "    vec2 p = (uv - center) * vec2(1.0, resolution.y / resolution.x) / (progress * growth);\n" +
            "    return inHeart(p) ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferHeart() {
        super(fragment);
    }
}
