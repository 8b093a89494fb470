/*
 * Builds the multiply-blend transition as a GLSL fragment source for
 * QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Multiply blend (type 40): the old clip darkens into the product of both clips, which then
 * brightens into the new clip.
 */
public class QHVCEditConnectTransferMultiplyBlend extends QHVCEditConnectTransferShader {
    /**
     * product multiplies the two clips channel by channel, alpha included, so for values in [0, 1]
     * it is no brighter than either clip. The first half of the transition mixes the old clip
     * toward product, and the second half mixes product toward the new clip. Both halves give
     * product at progress 0.5, so there is no jump. Example: channels 0.8 and 0.5 give a product
     * of 0.4, so progress 0.25 gives 0.6 and progress 0.75 gives 0.45.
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
            "vec4 transition(vec2 uv) {\n" +
            "    vec4 from = getFromColor(uv);\n" +
            "    vec4 to = getToColor(uv);\n" +
            "    vec4 product = from * to;\n" +
            "    if (progress < 0.5) {\n" +
            "        return mix(from, product, progress * 2.0);\n" +
            "    }\n" +
            "    return mix(product, to, progress * 2.0 - 1.0);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferMultiplyBlend() {
        super(fragment);
    }
}
