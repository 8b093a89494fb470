/*
 * Runs a zoom-in transition with a radial blur, as a GLSL ES fragment shader string given to
 * QHVCEditConnectTransferShader. In the first half of progress the outgoing texture is magnified
 * up to twice its size, and in the second the incoming texture grows from a reduced,
 * mirror-bordered view to normal size. The blur loop and the shortcuts near progress 0 and 1 match
 * QHVCEditConnectTransferPullAway; only the scale factors in readColor differ.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferPushClose extends QHVCEditConnectTransferShader
{
    /**
     * fract(progress·2) runs from 0 to 1 in each half, so s1 rises from 1 to 2 for rgb_tex and s2
     * rises from 0.8 to 1 for rgb_tex2, with step(0.5, progress) choosing which is returned.
     * Dividing by s1 above 1 pulls coordinates toward the centre, so the outgoing frame is
     * enlarged; s2 of 0.8 spreads them to 1.25 times the area, and reads past the edge are folded
     * back once with abs and 2 − x. The main loop averages 52 reads scaled about the centre by 1 ±
     * 0.01·k·prg, and the blur is widest at progress 0.5, where the source switches.
     */
    public static final String fragment = "" +
            "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "vec4 getFromColor(vec2 uv)\n" +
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
            "     float s1 = 1.0+1.0*fract(progress*2.0);\n" +
            "     float s2 = 0.8+0.2*fract(progress*2.0);\n" +
            "     vec2 tcNew1 = (tc-vec2(0.5)) / s1  + vec2(0.5);\n" +
            "     vec2 tcNew2 = (tc-vec2(0.5)) / s2  + vec2(0.5);\n" +
            "     tcNew1 = abs(tcNew1);\n" +
            "     if (tcNew1.x > 1.0) { tcNew1.x = 2.0 - tcNew1.x; }\n" +
            "     if (tcNew1.y > 1.0) { tcNew1.y = 2.0 - tcNew1.y; }\n" +
            "     tcNew2 = abs(tcNew2);\n" +
            "     if (tcNew2.x > 1.0) { tcNew2.x = 2.0 - tcNew2.x; }\n" +
            "     if (tcNew2.y > 1.0) { tcNew2.y = 2.0 - tcNew2.y; }\n" +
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
            "         float num_total = 0.0;\n" +
            "         for (int k=0; k<=25; k++) {\n" +
            "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +
            "             vec2 tcNewAA = mix(vec2(0.5), tc, 1.0 + 0.25*float(k)*0.04*prg);\n" +
            "             vec2 tcNewBB = mix(vec2(0.5), tc, 1.0 - 0.25*float(k)*0.04*prg);\n" +
            "             num_total += 2.0;\n" +
            "             color_sum += readColor(tcNewAA);\n" +
            "             color_sum += readColor(tcNewBB);\n" +
            "         }\n" +
            "         \n" +
            "         vec4 final_color = color_sum/num_total;\n" +
            "         gl_FragColor = final_color;\n" +
            "     }\n" +
            " }\n" +
            "";

    /**
     * Passes the shared static source to the superclass; instances hold no state of their own.
     */
    public QHVCEditConnectTransferPushClose()
    {
        super(fragment);
    }
}
