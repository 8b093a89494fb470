/*
 * Holds the GLSL source of a transition that shrinks a circular window over rgb_tex to nothing and
 * grows it again over rgb_tex2, filling the area outside it with opaque black. The source is
 * passed to the QHVCEditConnectTransferShader constructor.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferCircleCrop extends QHVCEditConnectTransferShader {
    /**
     * The radius s = (2*abs(progress-0.5))^3 is 1 at both ends, 0.125 at progress 0.25 and 0 at
     * 0.5, where step(s, dist) blacks out every fragment. Scaling y by height/width keeps the
     * window round on screen. At 1920x1080 that factor is 0.5625, so corner (1,1) lies at a
     * distance of about 0.57 and nothing is cropped at progress 0.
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
                    "     uniform vec2      resolution;\n" +
                    " \n" +
                    "const vec4 uBgcolor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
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
                    "     vec4 transition(vec2 p)\n" +
                    "    {\n" +
                    "        float _uProgress = progress;\n" +
                    "        float ratio = resolution.x / resolution.y;\n" +
                    "        vec2 ratio2 = vec2(1.0, 1.0 / ratio);\n" +
                    "        float s = pow(2.0 * abs(_uProgress - 0.5), 3.0);\n" +
                    "        float dist = length((vec2(p) - 0.5) * ratio2);\n" +
                    "        return mix(\n" +
                    "                   _uProgress < 0.5 ? getFromColor(p) : getToColor(p),\n" +
                    "                   uBgcolor,\n" +
                    "                   step(s, dist)\n" +
                    "                   );\n" +
                    "    }\n" +
                    " \n" +
                    "     void main()\n" +
                    "    {\n" +
                    "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                    "        gl_FragColor = transition(interp_tc);\n" +
                    "        \n" +
                    "    }\n";

    public QHVCEditConnectTransferCircleCrop() {
        super(fragment);
    }
}
