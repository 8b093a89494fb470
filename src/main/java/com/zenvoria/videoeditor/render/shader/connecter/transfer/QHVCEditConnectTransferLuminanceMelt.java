/*
 * Builds the luminance-melt transition as a GLSL fragment source for
 * QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Luminance melt (type 49): the old clip drips downwards column by column, and its darker parts
 * melt away first, showing the new clip.
 */
public class QHVCEditConnectTransferLuminanceMelt extends QHVCEditConnectTransferShader {
    /**
     * noise() blends rand at the two integer neighbours of uv.x * 40 with smoothstep, so drip
     * speed varies smoothly across the frame. drip = progress² * (0.5 + noise) lies between 0.5
     * and 1.5 times progress². keep is zero once the sample point passes y 1. Otherwise it ramps
     * over 0.1 of luminance, a weighted sum of the old clip's RGB, above a threshold of 1.1 *
     * progress - 0.1. Example at progress 0.5: the threshold is 0.45 and drip is 0.125 to 0.375,
     * so luminance 0.5 keeps half of the old clip and luminance 0.3 shows the new clip. At
     * progress 0 the threshold is -0.1, so the old clip shows below the top edge.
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
            "const float columns = 40.0;\n" +
            "\n" +
            "float rand(float x) {\n" +
            "    return fract(sin(x * 91.3458) * 47453.5453);\n" +
            "}\n" +
            "\n" +
            "float noise(float x) {\n" +
            "    float i = floor(x);\n" +
            "    return mix(rand(i), rand(i + 1.0), smoothstep(0.0, 1.0, fract(x)));\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float drip = progress * progress * (0.5 + noise(uv.x * columns));\n" +
            "    vec2 p = vec2(uv.x, uv.y + drip);\n" +
            "    vec4 from = getFromColor(p);\n" +
            "    float luminance = dot(from.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float keep = (1.0 - step(1.0, p.y)) * smoothstep(0.0, 0.1, luminance - (progress * 1.1 - 0.1));\n" +
            "    return mix(getToColor(uv), from, keep);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferLuminanceMelt() {
        super(fragment);
    }
}
