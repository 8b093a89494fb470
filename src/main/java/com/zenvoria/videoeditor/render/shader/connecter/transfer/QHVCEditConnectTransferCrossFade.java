/*
 * Builds a transition shader that blends the old clip into the new one, using progress directly as
 * the linear weight.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Fade (type 14): a plain linear cross-fade.
 */
public class QHVCEditConnectTransferCrossFade extends QHVCEditConnectTransferShader {
    /**
     * rgb_tex holds the old clip and rgb_tex2 the new one. At progress 0.25 each pixel, alpha
     * included, is 75% old and 25% new. mix does not clamp, so a progress outside 0..1 would
     * extrapolate.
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
            "    return mix(getFromColor(uv), getToColor(uv), progress);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCrossFade() {
        super(fragment);
    }
}
