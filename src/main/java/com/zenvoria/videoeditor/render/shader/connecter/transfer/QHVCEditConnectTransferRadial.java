/*
 * Wipes from the outgoing to the incoming texture by sweeping an edge around the frame centre, in
 * a GLSL ES fragment shader string given to QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferRadial extends QHVCEditConnectTransferShader
{
    /**
     * The texture coordinate is mapped to −1..1, and its atan angle, in −π..π, is compared with
     * the threshold (progress − 0.5)·2.5π. The smoothstep weight selects rgb_tex where the angle
     * exceeds the threshold by one radian or more and rgb_tex2 where it is below, blending in
     * between. At progress 0.5 the threshold is 0, so pixels with a negative angle show the
     * incoming frame; at progress 1 every angle is below 1.25π, so only the incoming frame
     * remains.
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
            "const float PI = 3.141592653589;\n" +
            " \n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex2, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition (vec2 p)\n" +
            "     {\n" +
            "         vec2 rp = p*2.-1.;\n" +
            "         float smoothness = 1.0;\n" +
            "         float _uProgress = progress;\n" +
            "         \n" +
            "         return mix(\n" +
            "                    getToColor(p),\n" +
            "                    getFromColor(p),\n" +
            "                    smoothstep(0., smoothness, atan(rp.y,rp.x) - ((_uProgress)-.5) * PI * 2.5)\n" +
            "                    );\n" +
            "     }\n" +
            " \n" +
            "     void main()\n" +
            "     {\n" +
            "         //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "         gl_FragColor = transition(interp_tc);\n" +
            "     }\n" +
            "";

    /**
     * Passes the shared static source to the superclass; instances hold no state of their own.
     */
    public QHVCEditConnectTransferRadial()
    {
        super(fragment);
    }
}
