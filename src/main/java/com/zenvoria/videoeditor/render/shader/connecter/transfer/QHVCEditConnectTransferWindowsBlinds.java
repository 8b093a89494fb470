/*
 * Fragment shader for a transition that fades from the rgb_tex frame to the rgb_tex2 frame in
 * horizontal stripes, driven by the progress uniform. The constructor hands the GLSL source to
 * QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferWindowsBlinds extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferWindowsBlinds()
    {
        super(fragment);
    }

    /**
     * The stripe index is floor(uv.y*100*progress), so the stripe count grows with progress; at
     * 0.5 there are 50 stripes. Even stripes use the weight progress*1.5 and odd ones use plain
     * progress, so at progress 0.4 the weights are 0.6 and 0.4. smoothstep(0.8, 1.0, progress)
     * pulls both weights back to progress near the end, so at progress 1 every pixel is fully the
     * second frame.
     */
    public static final String fragment = "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            " \n" +
            "vec4 getFromColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "     {\n" +
            "         return texture2D(rgb_tex2, uv);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition (vec2 uv)\n" +
            "     {\n" +
            "         float _uProgress = progress;\n" +
            "         float t = (_uProgress);\n" +
            "         \n" +
            "         if (mod(floor(uv.y*100.*(_uProgress)),2.)==0.)\n" +
            "             t*=2.-.5;\n" +
            "         \n" +
            "         return mix(\n" +
            "                    getFromColor(uv),\n" +
            "                    getToColor(uv),\n" +
            "                    mix(t, (_uProgress), smoothstep(0.8, 1.0, (_uProgress)))\n" +
            "                    );\n" +
            "     }\n" +
            " \n" +
            "     void main()\n" +
            "     {\n" +
            "         //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "         gl_FragColor = transition(interp_tc);\n" +
            "     }\n";

}
