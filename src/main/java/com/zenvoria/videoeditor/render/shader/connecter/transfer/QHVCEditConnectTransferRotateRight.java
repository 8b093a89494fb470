/*
 * Supplies a fragment shader for a spinning, arc-blurred switch between two clips, matching the
 * left-rotation variant except that the rotation angle is +2π·progress instead of its negative.
 * The base transfer class compiles the source, finds the progress and resolution uniforms, and
 * sets them on every draw. setProgress has to be called before a draw for that frame to use the
 * new value.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Holds no fields or overrides of its own; all uniform handling lives in the base class.
 */
public class QHVCEditConnectTransferRotateRight extends QHVCEditConnectTransferShader {

    /**
     * readColor works in pixel coordinates, subtracting the pixel centre and dividing by
     * resolution only afterwards; it turns the point by 2π·progress (half a turn at 0.5), mirrors
     * coordinates outside 0..1 back in, and uses step(0.5, progress) as a hard switch from rgb_tex
     * to rgb_tex2. Within 0.01 of either end main returns the untouched frame; between them it
     * averages 42 samples at the pixel's centre distance, with angular spread scaled by 1 - |1 -
     * 2·progress|, so at progress 0.3 the factor is 0.6 and the widest offset is 20 × 0.04 × 0.6 ×
     * 0.25 = 0.12 radians.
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

                        // rotate
                        "     float theta = 6.2831853071796*progress;\n" +
                        "     float c = cos(theta);\n" +
                        "     float s = sin(theta);\n" +
                        "     vec2 tc_center = vec2(0.5*resolution.x, 0.5*resolution.y);\n" +
                        "     vec2 tc_rot = mat2(c, -s, s, c)*(tc - tc_center) + tc_center;\n" +
                        "     vec2 tc_new = vec2(tc_rot.x/resolution.x, tc_rot.y/resolution.y);\n" +

                        // reflect
                        "     tc_new = abs(tc_new);\n" +
                        "     if (tc_new.x > 1.0) { tc_new.x = 2.0 - tc_new.x; }\n" +
                        "     if (tc_new.y > 1.0) { tc_new.y = 2.0 - tc_new.y; }\n" +

                        // blend
                        "     vec4 color1 = texture2D(rgb_tex, tc_new);\n" +
                        "     vec4 color2 = texture2D(rgb_tex2, tc_new);\n" +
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
                        "         float w = resolution.x;\n" +
                        "         float h = resolution.y;\n" +
                        "         vec2 tc_ori = vec2(tc.x*w, tc.y*h);\n" +
                        "         vec2 tc_center = vec2(0.5*w, 0.5*h);\n" +
                        "         vec2 tc_delta = tc_ori - tc_center;\n" +
                        "         float alpha = atan(tc_delta.y, tc_delta.x);\n" +
                        "         float len = length(tc_delta);\n" +
                        "         float num_total = 0.0;\n" +
                        "         for (int k=0; k<=20; k+=1) {\n" +
                        "             float prg = 1.0 - abs(1.0 - progress*2.0);\n" +

                        "             float beta = mix(alpha, alpha+0.25, float(k)*0.04*prg);\n" +
                        "             float new_x = tc_center.x + len*cos(beta);\n" +
                        "             float new_y = tc_center.y + len*sin(beta);\n" +
                        "             color_sum += readColor(vec2(new_x, new_y));\n" +
                        "             num_total += 1.0;\n" +

                        "             float betab = mix(alpha, alpha-0.25, float(k)*0.04*prg);\n" +
                        "             float new_xb = tc_center.x + len*cos(betab);\n" +
                        "             float new_yb = tc_center.y + len*sin(betab);\n" +
                        "             color_sum += readColor(vec2(new_xb, new_yb));\n" +
                        "             num_total += 1.0;\n" +
                        "         }\n" +
                        "         \n" +
                        "         vec4 final_color = color_sum/num_total;\n" +
                        "         gl_FragColor = final_color;\n" +
                        "     }\n" +
                        " }\n";

    /**
     * Hands the constant to the shared base constructor; the uniform handles are filled in only
     * when createShader runs.
     */
    public QHVCEditConnectTransferRotateRight() {
        super(fragment);
    }
}
