/*
 * Supplies the GLSL fragment source for a two-clip transition and passes it to the
 * QHVCEditConnectTransferShader constructor. Before progress 0.5 the shader samples rgb_tex, and
 * from 0.5 on it samples rgb_tex2. Each sample is shifted on both axes by fract(progress*2), with
 * coordinates past 1 folded back. Many such samples are averaged along the diagonal to blur the
 * move.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferBottomLeft extends QHVCEditConnectTransferShader {
    /**
     * Below progress 0.01 or from 0.99 on, one texture is copied unblurred. Otherwise the blur
     * offset is m*p*prg, where m = min(100/width, 100/height, 0.2) and prg rises to 1 at progress
     * 0.5; at 1000x500, m is 0.1. The 26 sample pairs are weighted 1-p, so k=25 adds nothing and
     * num_total always ends at 26. In readColor at progress 0.3, txy is 0.6, so tc (0.5,0.5) reads
     * rgb_tex at (1.1,1.1), folded to (0.9,0.9); at progress 0.75 it reads rgb_tex2 at (0,0).
     */
    public static final String fragment =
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
            "     float txy = fract(progress*2.0);\n" +
            "     vec2 tcNew1 = vec2(tc.x+txy, tc.y+txy);\n" +
            "     if (tcNew1.x > 1.0) { tcNew1.x = 2.0 - tcNew1.x; }\n" +
            "     if (tcNew1.y > 1.0) { tcNew1.y = 2.0 - tcNew1.y; }\n" +
            "     vec2 tcNew2 = vec2(abs(tc.x+txy-1.0), abs(tc.y+(txy-1.0)));\n" +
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
            "         float m = min(min(100.0/resolution.x, 100.0/resolution.y), 0.2);\n" +
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             float p = float(k)*0.04;\n" +
            "             float dt = mix(0.0, m, p*prg);\n" +
            "             vec2 tcNewAA = (tc - vec2(dt));\n" +
            "             vec2 tcNewBB = (tc + vec2(dt));\n" +
            "             num_total += 2.0*(1.0-p);\n" +
            "             color_sum += readColor(tcNewAA)*(1.0-p);\n" +
            "             color_sum += readColor(tcNewBB)*(1.0-p);\n" +
            "         }\n" +
            "         \n" +
            "         vec4 final_color = color_sum/num_total;\n" +
            "         gl_FragColor = final_color;\n" +
            "     }\n" +
            " }\n";

    public QHVCEditConnectTransferBottomLeft() {
        super(fragment);
    }
}
