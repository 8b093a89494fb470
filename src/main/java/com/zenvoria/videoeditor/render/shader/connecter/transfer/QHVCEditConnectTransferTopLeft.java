/*
 * Renders a slide transition with diagonal motion blur. main shows rgb_tex unchanged up to
 * progress 0.01 and rgb_tex2 unchanged from 0.99. Between those, it averages 52 readColor calls at
 * points spread along the diagonal through the pixel. readColor turns progress into a shifted,
 * edge-folded sample position, reading rgb_tex in the first half and rgb_tex2 from progress 0.5.
 * The resolution uniform sets the blur length, and the constructor hands the text to
 * QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * In readColor, txy = fract(progress * 2) runs from 0 toward 1 in each half. The first half reads
 * rgb_tex at (x + txy, |y - txy|), folding x back to 2 - x once it passes 1. The second half reads
 * rgb_tex2 at (|x + txy - 1|, y - txy + 1), folding y the same way. At progress 0.25, txy is 0.5:
 * pixel (0.2, 0.2) reads (0.7, 0.3), while (0.7, 0.2) first gives x = 1.2 and folds it to 0.8.
 */
public class QHVCEditConnectTransferTopLeft extends QHVCEditConnectTransferShader{
    /**
     * Just before progress 0.5, txy nears 1 and rgb_tex is read at (1 - x, 1 - y). At 0.5, txy
     * restarts at 0 and rgb_tex2 is read at the same (1 - x, 1 - y), so the switch made by
     * step(0.5, progress) joins two matching mirrored views. Near progress 1, txy nears 1 again
     * and the read becomes (x, y), the unshifted incoming image.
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
            "     vec2 tcNew1 = vec2(tc.x+txy, abs(tc.y-txy));\n" +
            "     if (tcNew1.x > 1.0) { tcNew1.x = 2.0 - tcNew1.x; }\n" +
            "     vec2 tcNew2 = vec2(abs(tc.x+txy-1.0), tc.y-(txy-1.0));\n" +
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
            "             vec2 tcNewAA = (tc - vec2(dt, dt));\n" +
            "             vec2 tcNewBB = (tc + vec2(dt, dt));\n" +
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
     * m is 100 pixels as a fraction of the larger side, capped at 0.2; for example, 100 / 1920 is
     * about 0.052 at 1920 by 1080. prg is 0 at both ends of the run and 1 at progress 0.5. For k =
     * 0..25, the offset dt = m * 0.04k * prg grows while the weight 1 - 0.04k shrinks to 0 at k =
     * 25. The weights sum to num_total = 26, so the result is a weighted mean favouring near
     * samples.
     */
    public QHVCEditConnectTransferTopLeft() {
        // The argument repeats the fragment field's text as its own literal, so edits must go into
        // both for them to agree.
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
                "     vec2 tcNew1 = vec2(tc.x+txy, abs(tc.y-txy));\n" +
                "     if (tcNew1.x > 1.0) { tcNew1.x = 2.0 - tcNew1.x; }\n" +
                "     vec2 tcNew2 = vec2(abs(tc.x+txy-1.0), tc.y-(txy-1.0));\n" +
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
                "             vec2 tcNewAA = (tc - vec2(dt, dt));\n" +
                "             vec2 tcNewBB = (tc + vec2(dt, dt));\n" +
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
