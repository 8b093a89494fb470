/*
 * Builds a transition shader that fades the old clip to opaque white over the first half of
 * progress and fades from white to the new clip over the second half.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Fade through white (type 16): the old clip fades to the colour in the first half and the new
 * clip fades in from it in the second.
 */
public class QHVCEditConnectTransferCrossFadeColorWhite extends QHVCEditConnectTransferShader {
    /**
     * Each half rescales progress to 0..1, so progress 0.25 is half old clip and half white, and
     * 0.75 is half white and half new. Both branches give pure white at 0.5, so the switch has no
     * jump. The middle colour's alpha of 1 makes the middle frame opaque whatever the clips'
     * alpha.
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
            "const vec3 color = vec3(1.0);\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec4 middle = vec4(color, 1.0);\n" +
            "    if (progress < 0.5) {\n" +
            "        return mix(getFromColor(uv), middle, progress * 2.0);\n" +
            "    }\n" +
            "    return mix(middle, getToColor(uv), progress * 2.0 - 1.0);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCrossFadeColorWhite() {
        super(fragment);
    }
}
