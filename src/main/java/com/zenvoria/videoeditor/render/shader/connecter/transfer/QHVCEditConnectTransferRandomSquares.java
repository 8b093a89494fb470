/*
 * Replaces the outgoing texture with the incoming one cell by cell in random order, using a GLSL
 * ES fragment shader string passed to QHVCEditConnectTransferShader. Each grid cell gets a fixed
 * pseudo-random value from a sine hash of its index, and that value sets when the cell fades over,
 * so the pattern is the same every frame.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferRandomSquares extends QHVCEditConnectTransferShader
{
    /**
     * The grid has 10 rows and 10·ratio columns, so cells come out square in pixels. A cell with
     * value r fades as r − 1.5·progress falls from 0 to −0.5 under smoothstep; for example r 0.4
     * starts near progress 0.27 and completes at 0.6. The 1 + uSmoothness factor lets a cell with
     * r near 1 still complete by progress 1, and progress at or above 1 returns rgb_tex2 outright.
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
            "uniform vec2      resolution;\n" +
            " \n" +
            " \n" +
            "     const float uSmoothness = 0.5;\n" +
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
            "     float rand (vec2 co) {\n" +
            "         return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition(vec2 p)\n" +
            "    {\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        float _uProgress = progress;\n" +
            "        vec2 size = vec2(10.0 * ratio, 10.0);\n" +
            "        float r = rand(floor(vec2(size) * p));\n" +
            "        float m = smoothstep(0.0, - uSmoothness, r - (_uProgress * (1.0 + uSmoothness)));\n" +
            "        if (_uProgress < 1.0)\n" +
            "        {\n" +
            "            return mix(getFromColor(p), getToColor(p), m);\n" +
            "        }else\n" +
            "        {\n" +
            "            return getToColor(p);\n" +
            "        }\n" +
            "    }\n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n" +
            "";

    /**
     * Passes the shared static source to the superclass; instances hold no state of their own.
     */
    public QHVCEditConnectTransferRandomSquares()
    {
        super(fragment);
    }
}
