/*
 * Builds a transition shader that averages 16 samples along the line from each pixel towards the
 * centre, each sample being a cross-fade of the two clips.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Cross zoom (type 3): a radial zoom blur out of the centre grows to a peak mid-way and fades out
 * again while the clips cross-fade.
 */
public class QHVCEditConnectTransferCrossZoom extends QHVCEditConnectTransferShader {
    /**
     * blur, the fraction of the way to the centre that the samples cover, is 0 at both ends and
     * 0.4 at progress 0.5, so the first and last frames are sharp. Samples only move between the
     * pixel and the centre, never off the frame. At progress 0.5, a pixel at uv (1, 0.5) averages
     * x from 1 down to 0.8, with fade 0.5 in every sample.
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
            "const float strength = 0.4;\n" +
            "const int samples = 16;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float blur = strength * sin(progress * PI);\n" +
            "    float fade = smoothstep(0.0, 1.0, progress);\n" +
            "    vec2 toCenter = uv - vec2(0.5);\n" +
            "    vec4 color = vec4(0.0);\n" +
            "    for (int i = 0; i < samples; i++) {\n" +
            "        vec2 p = uv - toCenter * blur * float(i) / float(samples - 1);\n" +
            "        color += mix(getFromColor(p), getToColor(p), fade);\n" +
            "    }\n" +
            "    return color / float(samples);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCrossZoom() {
        super(fragment);
    }
}
