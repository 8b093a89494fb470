/*
 * Holds a GLSL ES fragment program, passed to the superclass constructor, that offsets the
 * horizontal sampling position of some rows of both textures. It cuts from rgb_tex to rgb_tex2
 * over a short window around progress 0.5.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Glitch displace (type 44): random rows of the picture are torn sideways, hardest at the middle,
 * where the clips switch abruptly.
 */
public class QHVCEditConnectTransferShader23 extends QHVCEditConnectTransferShader {
    /**
     * strength is 0 at progress 0 and 1 and reaches 1 at 0.5. The hash pairs a row index (40 bands
     * of uv.y) with floor(progress * 30), so the torn rows change 30 times over the transition.
     * step(0.5, n) zeroes the shift for rows whose value is below 0.5. The other rows shift by 0
     * to 0.2 of the width, wrapped by fract. At progress 0.5 a row with n = 0.9 shifts by 0.08.
     * The cross-fade runs only from progress 0.45 to 0.55.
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
            "const float rows = 40.0;\n" +
            "const float maxShift = 0.2;\n" +
            "\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float strength = 1.0 - abs(progress - 0.5) * 2.0;\n" +
            "    float n = rand(vec2(floor(uv.y * rows), floor(progress * 30.0)));\n" +
            "    float shift = (n - 0.5) * 2.0 * maxShift * strength * step(0.5, n);\n" +
            "    vec2 p = vec2(fract(uv.x + shift), uv.y);\n" +
            "    return mix(getFromColor(p), getToColor(p), smoothstep(0.45, 0.55, progress));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader23() {
        super(fragment);
    }
}
