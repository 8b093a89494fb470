/*
 * Holds a GLSL ES fragment program that mixes the rgb_tex sample into the rgb_tex2 sample and
 * passes it to the superclass constructor. Each pixel gets a fixed noise level n from its texture
 * coordinate. The pixel switches once a rescaled progress passes that level.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Perlin dissolve (type 50): a cloudy noise pattern decides where the new clip burns through
 * first, with a soft edge.
 */
public class QHVCEditConnectTransferShader16 extends QHVCEditConnectTransferShader {
    /**
     * The octave weights 0.5, 0.25 and 0.25 sum to 1, so n stays in [0, 1). Progress is stretched
     * to t, which runs from -0.05 to 1.05. That puts every pixel on rgb_tex at progress 0 and on
     * rgb_tex2 at progress 1. A pixel with n = 0.4 is half blended at progress (0.4 + 0.05) / 1.1,
     * about 0.41.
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
            "const float scale = 4.0;\n" +
            "const float smoothness = 0.05;\n" +
            "\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "float noise(vec2 p) {\n" +
            "    vec2 i = floor(p);\n" +
            "    vec2 f = fract(p);\n" +
            "    vec2 u = f * f * (3.0 - 2.0 * f);\n" +
            "    return mix(mix(rand(i), rand(i + vec2(1.0, 0.0)), u.x),\n" +
            "               mix(rand(i + vec2(0.0, 1.0)), rand(i + vec2(1.0, 1.0)), u.x), u.y);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float n = 0.5 * noise(uv * scale) + 0.25 * noise(uv * scale * 2.0) + 0.25 * noise(uv * scale * 4.0);\n" +
            "    float t = progress * (1.0 + 2.0 * smoothness) - smoothness;\n" +
            "    return mix(getFromColor(uv), getToColor(uv), smoothstep(n - smoothness, n + smoothness, t));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    /**
     * The program reads the uniforms rgb_tex, rgb_tex2 and progress and the varying interp_tc, so
     * whatever binds them must use these exact names.
     */
    public QHVCEditConnectTransferShader16() {
        super(fragment);
    }
}
