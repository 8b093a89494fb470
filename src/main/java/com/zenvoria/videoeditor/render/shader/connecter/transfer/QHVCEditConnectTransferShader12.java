/*
 * Builds the glitch transition as a GLSL fragment source for QHVCEditConnectTransferShader;
 * frame() does the cross-fade and transition() displaces the result.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Glitch memories (type 2): horizontal bands jump sideways and split into red and blue copies; the
 * jumps are strongest mid-way, where the clips swap.
 */
public class QHVCEditConnectTransferShader12 extends QHVCEditConnectTransferShader {
    /**
     * The frame is cut into 24 horizontal bands. Each band's shift comes from rand of the band
     * index and floor(progress * 20), so it jumps to a new value 20 times over the transition
     * instead of moving smoothly. The shift stays within ±0.08 times sin(progress * π), which is
     * zero at both ends. Red is read at 1.6 times the offset, blue at 0.4, and green and alpha at
     * 1, which splits the colours. Example at progress 0.5 with rand 0.75: the shift is 0.04, so
     * red moves 0.064 and blue 0.016. frame() crosses over between progress 0.4 and 0.6.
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
            "const float bands = 24.0;\n" +
            "const float maxShift = 0.08;\n" +
            "\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "vec4 frame(vec2 uv) {\n" +
            "    return mix(getFromColor(uv), getToColor(uv), smoothstep(0.4, 0.6, progress));\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float strength = sin(progress * PI);\n" +
            "    float band = floor(uv.y * bands);\n" +
            "    float shift = (rand(vec2(band, floor(progress * 20.0))) - 0.5) * 2.0 * maxShift * strength;\n" +
            "    vec2 offset = vec2(shift, 0.0);\n" +
            "    vec4 center = frame(uv + offset);\n" +
            "    return vec4(frame(uv + offset * 1.6).r, center.g, frame(uv + offset * 0.4).b, center.a);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader12() {
        super(fragment);
    }
}
