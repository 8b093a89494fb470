/*
 * Fragment shader for a transition in which rings around the frame centre zoom in on the rgb_tex
 * frame and then dissolve into the rgb_tex2 frame, driven by the progress uniform from 0 to 1. The
 * resolution uniform supplies the aspect ratio so that the rings stay circular in pixels. The
 * constructor passes the GLSL source to QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferZoominCircles extends QHVCEditConnectTransferShader {
    public QHVCEditConnectTransferZoominCircles()
    {
        super(fragment);
    }

    /**
     * r maps uv so that x runs from -1 to 1, with y scaled by height/width, and pro is
     * progress/0.8. Up to progress 0.8 the radius offset z rises to 0.2 and t stays 0, so only the
     * first frame shows, zoomed more in the outer rings (factor 1-0.25*pro at the edge). After
     * that, z grows fast and t ramps to 1 by progress 0.87. For example, at 0.84 pro is 1.05, z is
     * 0.45 and t is about 0.57; the middle ring then blends at half of t and the outer ring at a
     * fifth. At progress 1, z is 1.45, so the inner radius of 1.95 covers a square or landscape
     * frame, whose corner |r| is about 1.41.
     */
    public static final String fragment = "     precision highp float;\n" +
            " \n" +
            "     varying vec2 interp_tc;\n" +
            " \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n" +
            " \n" +
            "     uniform float      progress;\n" +
            "     uniform vec2 resolution;\n" +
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
            "     vec2 zoom(vec2 uv, float amount)\n" +
            "    {\n" +
            "         return 0.5 + ((uv - 0.5) * amount);\n" +
            "     }\n" +
            " \n" +
            "     vec4 transition (vec2 uv)\n" +
            "     {\n" +
            "         float _uProgress = progress;\n" +
            "         float ratio = resolution.x / resolution.y;\n" +
            "         vec2 ratio2 = vec2(1.0, 1.0 / ratio);\n" +
            "         \n" +
            "         // TODO: some timing are hardcoded but should be one or many parameters\n" +
            "         // TODO: should also be able to configure how much circles\n" +
            "         // TODO: if() branching should be avoided when possible, prefer use of step() & other functions\n" +
            "         \n" +
            "         vec2 r = 2.0 * ((vec2(uv.xy) - 0.5) * ratio2);\n" +
            "         float pro = (_uProgress) / 0.8;\n" +
            "         float z = pro * 0.2;\n" +
            "         float t = 0.0;\n" +
            "         if (pro > 1.0) {\n" +
            "             z = 0.2 + (pro - 1.0) * 5.;\n" +
            "             t = clamp(((_uProgress) - 0.8) / 0.07, 0.0, 1.0);\n" +
            "         }\n" +
            "         if (length(r) < 0.5+z) {\n" +
            "//              uv = zoom(uv, 0.9 - 0.1 * pro);\n" +
            "         }\n" +
            "         else if (length(r) < 0.8+z*1.5) {\n" +
            "             uv = zoom(uv, 1.0 - 0.15 * pro);\n" +
            "             t = t * 0.5;\n" +
            "         }\n" +
            "         else if (length(r) < 1.2+z*2.5) {\n" +
            "             uv = zoom(uv, 1.0 - 0.2 * pro);\n" +
            "             t = t * 0.2;\n" +
            "         }\n" +
            "         else {\n" +
            "             uv = zoom(uv, 1.0 - 0.25 * pro);\n" +
            "         }\n" +
            "         return mix(getFromColor(uv), getToColor(uv), t);\n" +
            "     }\n" +
            " \n" +
            "     void main()\n" +
            "     {\n" +
            "         //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "         gl_FragColor = transition(interp_tc);\n" +
            "     }\n";

}
