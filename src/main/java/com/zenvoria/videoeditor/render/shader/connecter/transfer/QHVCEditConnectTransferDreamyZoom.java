/*
 * Builds the dreamy-zoom transition as a GLSL fragment source for QHVCEditConnectTransferShader,
 * switching from the old clip to the new one at the midpoint.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Dreamy zoom (type 39): the old clip turns and zooms into a white flash, and the new clip turns
 * and zooms back out of it.
 */
public class QHVCEditConnectTransferDreamyZoom extends QHVCEditConnectTransferShader {
    /**
     * phase = 1 - |2 * progress - 1| rises from 0 at either end to 1 at progress 0.5. It drives
     * three effects: a rotation of up to 6 degrees about the centre, a magnification of up to 1.2,
     * and a white mix of smoothstep(0.6, 1, phase). Example: progress 0.25 gives phase 0.5, a
     * 3-degree turn, sampling divided by 1.1 and no white. White starts at progress 0.3 and is
     * full at 0.5, where the hard switch from rgb_tex to rgb_tex2 happens, so the switch is
     * hidden; it is gone again by 0.7.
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
            "const float rotation = 6.0;\n" +
            "const float scale = 1.2;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float phase = 1.0 - abs(progress * 2.0 - 1.0);\n" +
            "    float angle = radians(rotation) * phase;\n" +
            "    vec2 p = uv - 0.5;\n" +
            "    p = vec2(p.x * cos(angle) - p.y * sin(angle), p.x * sin(angle) + p.y * cos(angle));\n" +
            "    p = p / (1.0 + (scale - 1.0) * phase) + 0.5;\n" +
            "    vec4 color = progress < 0.5 ? getFromColor(p) : getToColor(p);\n" +
            "    return mix(color, vec4(1.0), smoothstep(0.6, 1.0, phase));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferDreamyZoom() {
        super(fragment);
    }
}
