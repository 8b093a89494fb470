/*
 * Defines a slide transition between two clips as GLSL fragment source. In the first half of
 * progress the outgoing frame moves along +x in texture space. In the second half the incoming
 * frame follows from the -x side, and a horizontal blur peaks at the midpoint. The class stores
 * the source and hands it to QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferSlideRight extends QHVCEditConnectTransferShader {
    /**
     * readColor sets tx = fract(2*progress), running 0..1 in each half. Before progress 0.5 it
     * returns rgb_tex at x - tx, mirrored at 0 by abs. From 0.5 on it returns rgb_tex2 at x + 1 -
     * tx, folded back as 2 - x above 1. main shows the plain frames at or below 0.01 and at or
     * above 0.99. Otherwise it averages 26 sample pairs at x ± m*p*prg, with weights 1 - p summing
     * to 26. Example: resolution.x 400 gives 100/400 = 0.25, so m is capped at 0.2.
     */
    public final static String fragment = "" +
            "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "uniform vec2 resolution;\n" +
            " \n" +
            " vec4 getFromColor(vec2 uv)\n" +
            " {\n" +
            "     return texture2D(rgb_tex, uv);\n" +
            " }\n" +
            " \n" +
            " vec4 getToColor(vec2 uv)\n" +
            " {\n" +
            "     return texture2D(rgb_tex2, uv);\n" +
            " }\n" +
            " \n" +
            " vec4 readColor(vec2 tc) {\n" +
            "     float tx = fract(progress*2.0);\n" +
            "     vec2 tcNew1 = abs(tc - vec2(tx, 0.0));\n" +
            "     vec2 tcNew2 = tc - vec2(tx-1.0, 0.0);\n" +
            "     if (tcNew2.x > 1.0) { tcNew2.x = 2.0 - tcNew2.x; }\n" +
            "     vec4 color1 = texture2D(rgb_tex, tcNew1);\n" +
            "     vec4 color2 = texture2D(rgb_tex2, tcNew2);\n" +
            "     return mix(color1, color2, step(0.5, progress));\n" +
            " }\n" +
            " \n" +
            " void main() {\n" +
            "     if (progress <= 0.01)\n" +
            "     {\n" +
            "         gl_FragColor = getFromColor(interp_tc);\n" +
            "     }\n" +
            "     else if (progress >= 0.99)\n" +
            "     {\n" +
            "         gl_FragColor = getToColor(interp_tc);\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         vec4 color_sum = vec4(0.0);\n" +
            "         vec2 tc = interp_tc;\n" +
            "         float m = min(100.0/resolution.x, 0.2);\n" +
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             float p = float(k)*0.04;\n" +
            "             float dt = mix(0.0, m, p*prg);\n" +
            "             vec2 tcNewAA = (tc - vec2(dt, 0.0));\n" +
            "             vec2 tcNewBB = (tc + vec2(dt, 0.0));\n" +
            "             num_total += 2.0*(1.0-p);\n" +
            "             color_sum += readColor(tcNewAA)*(1.0-p);\n" +
            "             color_sum += readColor(tcNewBB)*(1.0-p);\n" +
            "         }\n" +
            "         \n" +
            "         vec4 final_color = color_sum/num_total;\n" +
            "         gl_FragColor = final_color;\n" +
            "     }\n" +
            " }\n" +
            "";

    /**
     * Hands the shader source to the parent constructor, its only argument.
     */
    public QHVCEditConnectTransferSlideRight() {
        super(fragment);
    }
}
