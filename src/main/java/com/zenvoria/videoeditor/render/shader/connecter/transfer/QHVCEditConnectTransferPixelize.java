/*
 * Crossfades between two textures while pixelating both, using a GLSL ES fragment shader held as a
 * string and handed to QHVCEditConnectTransferShader at construction. The shader samples rgb_tex
 * as the outgoing frame and rgb_tex2 as the incoming one, blends them linearly by progress, and
 * reads resolution for the aspect ratio of the cells.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferPixelize extends QHVCEditConnectTransferShader
{
    /**
     * Block size follows d = min(progress, 1 − progress), rounded up to steps of 1/50, so it is
     * largest at progress 0.5 and zero at both ends; for example progress 0.5 gives dist 0.5 and
     * cells 0.05 wide in x (20 across) and 0.05·ratio tall in y. Each pixel samples both textures
     * at the centre of its cell, (floor(uv / size) + 0.5)·size; when dist is 0 the raw coordinate
     * is used instead, which also avoids dividing by a zero size.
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
            "     const ivec2 uSquaresMin = ivec2(20);\n" +
            "     const int uSteps = 50;\n" +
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
            "     //float d = min(progress, 1.0 - progress);\n" +
            "     //float dist = uSteps>0 ? ceil(d * float(uSteps)) / float(uSteps) : d;\n" +
            "     //vec2 squareSize = 2.0 * dist / vec2(uSquaresMin);\n" +
            " \n" +
            "     vec4 transition(vec2 uv)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        \n" +
            "        float d = min((_uProgress), 1.0 - (_uProgress));\n" +
            "        float dist = uSteps>0 ? ceil(d * float(uSteps)) / float(uSteps) : d;\n" +
            "        vec2 squareSize = 2.0 * dist / vec2(uSquaresMin);\n" +
            "        squareSize = squareSize * vec2(1.0, ratio);\n" +
            "        vec2 p = dist>0.0 ? (floor(uv / squareSize) + 0.5) * squareSize : uv;\n" +
            "        return mix(getFromColor(p), getToColor(p), (progress));\n" +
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
    public QHVCEditConnectTransferPixelize()
    {
        super(fragment);
    }
}
