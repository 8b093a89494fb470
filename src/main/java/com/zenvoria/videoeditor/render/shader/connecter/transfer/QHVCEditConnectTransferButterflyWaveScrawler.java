/*
 * Holds the GLSL source of a crossfade in which both clips are displaced by a wavy scalar offset
 * and rgb_tex is split by colour channel, and passes it to the QHVCEditConnectTransferShader
 * constructor. transition calls compute once per fragment to get the offset. It then weights
 * rgb_tex2 by progress and rgb_tex by 1-progress.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferButterflyWaveScrawler extends QHVCEditConnectTransferShader {
    /**
     * compute uses only o.x = p.x*sin(progress) - 0.5, where progress is its own parameter; for
     * p.x in [0,1] this stays between -0.5 and about 0.34, inside the domain of acos. theta is
     * that angle times uWaves, and the result is a sum of exp, cos and sin terms divided by 10.
     * The same disp is added to both axes, scaled by 1-progress for rgb_tex2 and by progress for
     * rgb_tex. Red, green and blue are read at 0.7, 1.0 and 1.3 of that step. At progress 0.5 and
     * disp 0.1, rgb_tex2 is read at p+0.05 and the channels at p+0.035, p+0.05 and p+0.065.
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
                    "const float uAmplitude = 1.0;\n" +
                    "     const float uWaves = 30.0;\n" +
                    "     const float uColorSeparation = 0.3;\n" +
                    " \n" +
                    "     vec4 getFromColor(vec2 uv)\n" +
                    "    {\n" +
                    "        return texture2D(rgb_tex, uv);\n" +
                    "        \n" +
                    "    }\n" +
                    "     vec4 getToColor(vec2 uv)\n" +
                    "    {\n" +
                    "        return texture2D(rgb_tex2, uv);\n" +
                    "        \n" +
                    "    }\n" +
                    " \n" +
                    "     float PI = 3.14159265358979323846264;\n" +
                    "     float compute(vec2 p, float progress, vec2 center)\n" +
                    "    {\n" +
                    "        vec2 o = p*sin(progress * uAmplitude)-center;\n" +
                    "        vec2 h = vec2(1., 0.);\n" +
                    "        float theta = acos(dot(o, h)) * uWaves;\n" +
                    "        return (exp(cos(theta)) - 2.*cos(4.*theta) + pow(sin((2.*theta - PI) / 24.), 5.)) / 10.;\n" +
                    "    }\n" +
                    " \n" +
                    "     vec4 transition(vec2 uv) {\n" +
                    "         \n" +
                    "         float _uProgress = progress;\n" +
                    "         vec2 p = uv.xy / vec2(1.0).xy;\n" +
                    "         float inv = 1. - _uProgress;\n" +
                    "         vec2 dir = p - vec2(.5);\n" +
                    "         float dist = length(dir);\n" +
                    "         float disp = compute(p, _uProgress, vec2(0.5, 0.5)) ;\n" +
                    "         vec4 texTo = getToColor(p + inv*disp);\n" +
                    "         vec4 texFrom = vec4(\n" +
                    "                             getFromColor(p + _uProgress*disp*(1.0 - uColorSeparation)).r,\n" +
                    "                             getFromColor(p + _uProgress*disp).g,\n" +
                    "                             getFromColor(p + _uProgress*disp*(1.0 + uColorSeparation)).b,\n" +
                    "                             1.0);\n" +
                    "         return texTo*_uProgress + texFrom*inv;\n" +
                    "     }\n" +
                    " \n" +
                    "     void main()\n" +
                    "    {\n" +
                    "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                    "        gl_FragColor = transition(interp_tc);\n" +
                    "        \n" +
                    "    }\n";

    public QHVCEditConnectTransferButterflyWaveScrawler() {
        super(fragment);
    }
}
