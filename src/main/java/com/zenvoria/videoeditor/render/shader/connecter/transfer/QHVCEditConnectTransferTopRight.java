/*
 * Renders a slide transition, blurred along the diagonal, between rgb_tex and rgb_tex2. main
 * returns the outgoing frame as is up to progress 0.01 and the incoming frame from 0.99. In
 * between, it takes a weighted average of readColor at 52 points offset diagonally from the pixel.
 * readColor converts progress into a shifted, folded sample position, reading rgb_tex before
 * progress 0.5 and rgb_tex2 from then on. The blur reach comes from the resolution uniform, and
 * the constructor passes the text to QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Here readColor subtracts txy on both axes in the first half: rgb_tex is read at (|x - txy|, |y -
 * txy|) with no fold step. The second half reads rgb_tex2 at (|x - txy + 1|, y - txy + 1) and
 * folds any coordinate above 1 to 2 minus it. At progress 0.25, txy is 0.5, so pixel (0.2, 0.2)
 * reads (0.3, 0.3) and pixel (0.9, 0.9) reads (0.4, 0.4).
 */
public class QHVCEditConnectTransferTopRight extends QHVCEditConnectTransferShader{
    /**
     * Just before progress 0.5, txy nears 1 and the first-half read becomes (1 - x, 1 - y). Right
     * at 0.5, txy is 0 and the second-half read is (x + 1, y + 1), which both fold to (1 - x, 1 -
     * y). So the cut made by step(0.5, progress) lands on matching views. As progress nears 1, the
     * read tends to (x, y), the incoming frame unshifted.
     */
    public static final String fragment = "" +
            "     precision highp float;\n \n" +
            "     varying vec2 interp_tc;\n \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n \n" +
            "     uniform float      progress;\n \n" +
            "uniform vec2 resolution;\n \n" +
            " vec4 getFromColor(vec2 uv)\n" +
            " {\n" +
            "     return texture2D(rgb_tex, uv);\n" +
            " }\n \n" +
            " vec4 getToColor(vec2 uv)\n" +
            " {\n" +
            "     return texture2D(rgb_tex2, uv);\n" +
            " }\n \n" +
            " vec4 readColor(vec2 tc) {\n" +
            "     float txy = fract(progress*2.0);\n" +
            "     vec2 tcNew1 = vec2(abs(tc.x-txy), abs(tc.y-txy));\n" +
            "     vec2 tcNew2 = vec2(abs(tc.x-(txy-1.0)), tc.y-(txy-1.0));\n" +
            "     if (tcNew2.x > 1.0) { tcNew2.x = 2.0 - tcNew2.x; }\n" +
            "     if (tcNew2.y > 1.0) { tcNew2.y = 2.0 - tcNew2.y; }\n" +
            "     vec4 color1 = texture2D(rgb_tex, tcNew1);\n" +
            "     vec4 color2 = texture2D(rgb_tex2, tcNew2);\n" +
            "     return mix(color1, color2, step(0.5, progress));\n" +
            " }\n \n" +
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

    /**
     * vec2(dt) fills both components, so each pair of samples lies on the diagonal through the
     * pixel at ±dt. m is 100 / max(width, height) capped at 0.2; at 1280 by 720 it is about 0.078.
     * dt peaks at progress 0.5, where prg is 1, and falls to 0 at both ends. The 26 weights 1 -
     * 0.04k, each used twice, add up to num_total = 26.
     */
    public QHVCEditConnectTransferTopRight() {
        // The argument repeats the fragment field's text as a separate literal, so a change to one
        // has to be copied to the other.
        super("" +
                "     precision highp float;\n \n" +
                "     varying vec2 interp_tc;\n \n" +
                "     uniform sampler2D rgb_tex;\n" +
                "     uniform sampler2D rgb_tex2;\n \n" +
                "     uniform float      progress;\n \n" +
                "uniform vec2 resolution;\n \n" +
                " vec4 getFromColor(vec2 uv)\n" +
                " {\n" +
                "     return texture2D(rgb_tex, uv);\n" +
                " }\n \n" +
                " vec4 getToColor(vec2 uv)\n" +
                " {\n" +
                "     return texture2D(rgb_tex2, uv);\n" +
                " }\n \n" +
                " vec4 readColor(vec2 tc) {\n" +
                "     float txy = fract(progress*2.0);\n" +
                "     vec2 tcNew1 = vec2(abs(tc.x-txy), abs(tc.y-txy));\n" +
                "     vec2 tcNew2 = vec2(abs(tc.x-(txy-1.0)), tc.y-(txy-1.0));\n" +
                "     if (tcNew2.x > 1.0) { tcNew2.x = 2.0 - tcNew2.x; }\n" +
                "     if (tcNew2.y > 1.0) { tcNew2.y = 2.0 - tcNew2.y; }\n" +
                "     vec4 color1 = texture2D(rgb_tex, tcNew1);\n" +
                "     vec4 color2 = texture2D(rgb_tex2, tcNew2);\n" +
                "     return mix(color1, color2, step(0.5, progress));\n" +
                " }\n \n" +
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
                " }\n");
    }
}
