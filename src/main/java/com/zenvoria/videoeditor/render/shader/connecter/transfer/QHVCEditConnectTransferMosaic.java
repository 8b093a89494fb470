/*
 * Builds the mosaic transition as a GLSL fragment source for QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Mosaic (type 26): the picture zooms out into a wall of repeated tiles, pans a few tiles across
 * and zooms back in on the new clip.
 */
public class QHVCEditConnectTransferMosaic extends QHVCEditConnectTransferShader {
    /**
     * zoom = 1 + 2 * sin(progress * π) is 1 at the ends and 3 at the midpoint, where three copies
     * span the frame; fract() wraps the sample point so the copies tile. The pan adds up to (2,
     * -1) along a smoothstep curve. Because both parts of the pan are whole numbers, fract()
     * cancels them at progress 1 and the new clip is left unmoved. The clips are mixed by
     * smoothstep(0.35, 0.65, progress).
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
            "const float PI = 3.141592653589;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const vec2 pan = vec2(2.0, -1.0);\n" +
            "const float zoomOut = 2.0;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float zoom = 1.0 + zoomOut * sin(progress * PI);\n" +
            "    vec2 p = fract((uv - 0.5) * zoom + 0.5 + pan * smoothstep(0.0, 1.0, progress));\n" +
            "    return mix(getFromColor(p), getToColor(p), smoothstep(0.35, 0.65, progress));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferMosaic() {
        super(fragment);
    }
}
