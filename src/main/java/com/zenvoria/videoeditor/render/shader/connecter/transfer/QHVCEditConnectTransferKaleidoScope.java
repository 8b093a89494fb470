/*
 * Builds the kaleidoscope transition as a GLSL fragment source for QHVCEditConnectTransferShader
 * that warps the sample point and then cross-fades the clips.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Kaleidoscope (type 28): the frame is folded into turning mirrored segments, most strongly mid-
 * way, while the clips cross-fade.
 */
public class QHVCEditConnectTransferKaleidoScope extends QHVCEditConnectTransferShader {
    /**
     * kaleido() takes each point's angle about the centre plus turn, folds it into one 60-degree
     * segment and mirrors it into the range 0 to 30 degrees while keeping its distance, so every
     * segment repeats one wedge. turn = progress * π spins the pattern half a turn over the
     * transition. The warped point is blended with uv by sin(progress * π), so the fold is absent
     * at both ends and complete at progress 0.5. The clips are mixed by smoothstep(0.3, 0.7,
     * progress). Example: progress 0.5 gives full folding and an even mix.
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
            "const float segments = 6.0;\n" +
            "\n" +
            "vec2 kaleido(vec2 uv, float turn) {\n" +
            "    vec2 p = uv - 0.5;\n" +
            "    float segment = 2.0 * PI / segments;\n" +
            "    float a = mod(atan(p.y, p.x) + turn, segment);\n" +
            "    a = min(a, segment - a);\n" +
            "    return 0.5 + length(p) * vec2(cos(a), sin(a));\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 p = mix(uv, kaleido(uv, progress * PI), sin(progress * PI));\n" +
            "    return mix(getFromColor(p), getToColor(p), smoothstep(0.3, 0.7, progress));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferKaleidoScope() {
        super(fragment);
    }
}
