/*
 * Reveals the incoming texture inside a five-lobed shape that grows from the frame centre as
 * progress rises, built as a GLSL ES fragment shader string passed to
 * QHVCEditConnectTransferShader. Each pixel shows rgb_tex2 when it is inside the shape and rgb_tex
 * otherwise, with a hard edge and no blending.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferPolarFunction extends QHVCEditConnectTransferShader
{
    /**
     * The boundary radius is 1.3·(cos(5·angle) + 4)/4, so it swings between 0.975 and 1.625 around
     * the centre, and it is multiplied by progress before the test. Distance is measured with x
     * scaled by resolution.x / resolution.y so the shape is not stretched on wide frames. With
     * ratio 1 the farthest corner lies about 0.707 from the centre, under the minimum radius, so
     * progress 1 shows only the incoming frame.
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
            " uniform vec2      resolution;\n" +
            " \n" +
            "    #define PI 3.14159265359\n" +
            "     const int uSegments = 5;\n" +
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
            "     vec4 transition (vec2 uv)\n" +
            "    {\n" +
            "        float ratio = resolution.x / resolution.y;\n" +
            "        float _uProgress = progress;\n" +
            "        float angle = atan(uv.y - 0.5, (uv.x - 0.5) * ratio) - 0.5 * PI;\n" +
            "        float normalized = (angle + 1.5 * PI) * (2.0 * PI);\n" +
            "        \n" +
            "        float radius = 1.3 * (cos(float(uSegments) * angle) + 4.0) / 4.0;\n" +
            "        float difference = length(vec2(uv.x * ratio, uv.y) - vec2(0.5 * ratio, 0.5));\n" +
            "        \n" +
            "        if (difference > radius * _uProgress)\n" +
            "            return getFromColor(uv);\n" +
            "        else\n" +
            "            return getToColor(uv);\n" +
            "    }\n" +
            " \n" +
            " \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "        \n" +
            "    }\n" +
            "";

    /**
     * Passes the shared static source to the superclass; instances hold no state of their own.
     */
    public QHVCEditConnectTransferPolarFunction()
    {
        super(fragment);
    }
}
