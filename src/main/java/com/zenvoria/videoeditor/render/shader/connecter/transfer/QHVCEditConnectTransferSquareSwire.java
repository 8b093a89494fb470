/*
 * Defines a transition as GLSL fragment source that splits the frame into an 18 by 10 grid. As a
 * diagonal front sweeps across, a centered rectangle of the incoming frame grows in each cell
 * until it fills the cell. The class stores the source and passes it to
 * QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferSquareSwire extends QHVCEditConnectTransferShader {
    /**
     * transition divides uDirection by its L1 length, giving v = (2/3, -1/3) and d = v·center =
     * 1/6. pr = smoothstep(-1.6, 0, v·p - (d - 0.5 + 2.6*progress)). At progress 0 the argument
     * lies in 0..1, so pr is 1; at progress 1 it lies in -2.6..-1.6, so pr is 0, and cells near p
     * = (0, 1) get there first. The in-cell window [pr/2, 1 - pr/2] selects rgb_tex2; at the
     * centre with progress 0.5, pr = 0.5 and the window is 0.25..0.75. The leading factor forces
     * rgb_tex at progress 0 or below.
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
            "const ivec2 uSquares = ivec2(18,10);\n" +
            "     const vec2  uDirection= vec2(1.0, -0.5);\n" +
            "     const float uSmoothness = 1.6;\n" +
            " \n" +
            " \n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex, uv);\n" +
            "    }\n" +
            " \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex2, uv);\n" +
            "    }\n" +
            " \n" +
            "     const vec2 center = vec2(0.5, 0.5);\n" +
            "     vec4 transition (vec2 p)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        vec2 v = normalize(uDirection);\n" +
            "        v /= abs(v.x)+abs(v.y);\n" +
            "        float d = v.x * center.x + v.y * center.y;\n" +
            "        float offset = uSmoothness;\n" +
            "        float pr = smoothstep(-offset, 0.0, v.x * p.x + v.y * p.y - (d-0.5 + _uProgress * (1.+offset)));\n" +
            "        vec2 squarep = fract(p*vec2(uSquares));\n" +
            "        vec2 squaremin = vec2(pr/2.0);\n" +
            "        vec2 squaremax = vec2(1.0 - pr/2.0);\n" +
            "        float a = (1.0 - step(_uProgress, 0.0)) * step(squaremin.x, squarep.x) * step(squaremin.y, squarep.y) * step(squarep.x, squaremax.x) * step(squarep.y, squaremax.y);\n" +
            "        return mix(getFromColor(p), getToColor(p), a);\n" +
            "    }\n" +
            "\n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n" +
            "";

    /**
     * Hands the shader source to the parent constructor, its only argument.
     */
    public QHVCEditConnectTransferSquareSwire() {
        super(fragment);
    }
}
