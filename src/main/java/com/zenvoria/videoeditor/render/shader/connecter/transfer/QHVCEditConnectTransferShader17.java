/*
 * Holds a GLSL ES fragment program, passed to the superclass constructor, that mixes rgb_tex into
 * rgb_tex2 by a per-pixel weight w. w rises from 0 to 1 as a diagonal front driven by progress
 * passes the pixel. The same w rescales each clip's sampling window about the centre and sets the
 * mix.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Directional warp (type 25): a soft diagonal front crosses the frame; behind it the old clip
 * shrinks towards the centre and the new one grows out of it.
 */
public class QHVCEditConnectTransferShader17 extends QHVCEditConnectTransferShader {
    /**
     * The direction is scaled to (-0.5, 0.5), so along runs from 0 at uv (1, 0) to 1 at uv (0, 1).
     * Stretching progress by 1.5 makes w exactly 0 everywhere at progress 0 and exactly 1 at
     * progress 1. The centre pixel, with along 0.5, starts blending at progress 1/3 and finishes
     * at 2/3.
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
            "const vec2 direction = vec2(-1.0, 1.0);\n" +
            "const float smoothness = 0.5;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 v = normalize(direction);\n" +
            "    v /= abs(v.x) + abs(v.y);\n" +
            "    float along = dot(uv - 0.5, v) + 0.5;\n" +
            "    float w = clamp((progress * (1.0 + smoothness) - along) / smoothness, 0.0, 1.0);\n" +
            "    vec4 from = getFromColor(0.5 + (uv - 0.5) * (1.0 - w));\n" +
            "    vec4 to = getToColor(0.5 + (uv - 0.5) * w);\n" +
            "    return mix(from, to, w);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    /**
     * At w = 1 the rgb_tex lookup collapses to the centre texel, while rgb_tex2 is sampled at its
     * plain coordinate.
     */
    public QHVCEditConnectTransferShader17() {
        super(fragment);
    }
}
