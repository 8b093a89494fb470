/*
 * Builds the dreamy transition as a GLSL fragment source for QHVCEditConnectTransferShader that
 * warps the two clips and cross-fades them.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Dreamy (type 42): horizontal waves ripple the old clip more and more as it fades, and settle on
 * the new clip as it appears.
 */
public class QHVCEditConnectTransferDreamy extends QHVCEditConnectTransferShader {
    /**
     * wave() moves x by sin(y * 20 + amount * 5) * 0.05 * amount, so the sideways shift never
     * exceeds 0.05 * amount. The old clip is warped with amount = progress and the new clip with 1
     * - progress, and the two are then blended linearly by progress. As a result, progress 0 shows
     * the old clip unwarped and progress 1 shows the new clip unwarped. At progress 0.5 both clips
     * are shifted by up to 0.025 and weighted equally.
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
            "const float amplitude = 0.05;\n" +
            "const float waves = 20.0;\n" +
            "\n" +
            "vec2 wave(vec2 p, float amount) {\n" +
            "    return vec2(p.x + sin(p.y * waves + amount * 5.0) * amplitude * amount, p.y);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    return mix(getFromColor(wave(uv, progress)), getToColor(wave(uv, 1.0 - progress)), progress);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferDreamy() {
        super(fragment);
    }
}
