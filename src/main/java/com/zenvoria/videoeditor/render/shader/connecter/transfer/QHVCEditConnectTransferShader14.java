/*
 * Builds the stereo-viewer transition as a GLSL fragment source for QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Stereo viewer (type 48): like a slide viewer, the old clip shrinks onto a rounded card, the
 * cards slide left to bring in the new clip, and it grows to fill the frame.
 */
public class QHVCEditConnectTransferShader14 extends QHVCEditConnectTransferShader {
    /**
     * shrink ramps from 0 to 1 over the first quarter of progress and back over the last quarter,
     * scaling the view to 0.8 and rounding the corners by up to 0.1. slide goes from 0 to 1
     * between progress 0.25 and 0.75. The old card sits slide * 1.1 to the left of the view and
     * the new card (1 - slide) * 1.1 to the right, which leaves a 0.1 black gap between them.
     * onCard() is a rounded-rectangle distance test, and the old card is checked first. Example at
     * progress 0.5: the centre pixel maps to x 1.05 on the old card and -0.05 on the new card,
     * both off the card, so it is black. At progress 0 the frame shows the old clip and at
     * progress 1 the new one.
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
            "const float zoom = 0.8;\n" +
            "const float spacing = 1.1;\n" +
            "const float cornerRadius = 0.1;\n" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "\n" +
            "bool onCard(vec2 p, float corner) {\n" +
            "    vec2 q = abs(p - 0.5) - (0.5 - corner);\n" +
            "    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) <= corner;\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float shrink = smoothstep(0.0, 0.25, progress) * (1.0 - smoothstep(0.75, 1.0, progress));\n" +
            "    float slide = smoothstep(0.25, 0.75, progress);\n" +
            "    float corner = cornerRadius * shrink;\n" +
            "    vec2 p = (uv - 0.5) / mix(1.0, zoom, shrink) + 0.5;\n" +
            "    vec2 from = p + vec2(slide * spacing, 0.0);\n" +
            "    vec2 to = p - vec2((1.0 - slide) * spacing, 0.0);\n" +
            "    if (onCard(from, corner)) {\n" +
            "        return getFromColor(from);\n" +
            "    }\n" +
            "    if (onCard(to, corner)) {\n" +
            "        return getToColor(to);\n" +
            "    }\n" +
            "    return black;\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader14() {
        super(fragment);
    }
}
