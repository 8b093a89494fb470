/*
 * Builds a transition shader that cross-fades the clips linearly and drains colour from the blend
 * with a sine-shaped weight.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Fade through grey scale (type 17): the cross-fade loses its colour towards the middle and
 * regains it at the end.
 */
public class QHVCEditConnectTransferCrossFadeGrayScale extends QHVCEditConnectTransferShader {
    /**
     * The grey weight sin(progress*PI) is 0 at both ends and 1 at progress 0.5, where the frame is
     * the pure luminance of a half-and-half blend. At progress 0.25 it is about 0.71, so the 75/25
     * blend keeps only 29% of its colour. Alpha always follows the plain blend.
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
            "vec4 transition(vec2 uv) {\n" +
            "    vec4 color = mix(getFromColor(uv), getToColor(uv), progress);\n" +
            "    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    return vec4(mix(color.rgb, vec3(gray), sin(progress * PI)), color.a);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCrossFadeGrayScale() {
        super(fragment);
    }
}
