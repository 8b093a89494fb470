/*
 * Holds the GLSL source of a transition in which rgb_tex2 replaces rgb_tex behind a boundary line
 * that bounces before settling, and passes it to the QHVCEditConnectTransferShader constructor.
 * Fragments whose y is at or below the line y show rgb_tex2 shifted by 1-y. Fragments just above
 * the line show rgb_tex mixed toward a shadow band that fades away.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferBounce extends QHVCEditConnectTransferShader {
    /**
     * The line is y = 1 - abs(cos(3*PI*progress))*(1 - sin(progress*PI/2)). It starts at 0 and
     * reaches 1 wherever the cosine is zero (progress 1/6, 1/2 and 5/6). It dips to 0.5 at
     * progress 1/3 and to about 0.87 at 2/3, then rests at 1 when progress is 1. Above the line, d
     * in (0, 0.075] mixes toward uShadow_colour with weight 0.6 - 0.6*d/0.075, which is 0.6 at the
     * line and 0 at the band edge. smoothstep(0.95, 1, progress) scales that weight down to 0 over
     * the last 5% of progress.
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
                    "const vec4 uShadow_colour = vec4(0.,0.,0.,.6);\n" +
                    "     const float uShadow_height = 0.075;\n" +
                    "     const float uBounces = 3.0;\n" +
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
                    "     const float PI = 3.14159265358;\n" +
                    "\n" +
                    "     vec4 transition (vec2 uv)\n" +
                    "    {\n" +
                    "        float _uProgress = progress;\n" +
                    "        float time = _uProgress;\n" +
                    "        float stime = sin(time * PI / 2.);\n" +
                    "        float phase = time * PI * uBounces;\n" +
                    "        float y = 1.0 - (abs(cos(phase))) * (1.0 - stime);\n" +
                    "        float d = uv.y - y;\n" +
                    "        return mix(\n" +
                    "                   mix(\n" +
                    "                       getFromColor(uv),\n" +
                    "                       uShadow_colour,\n" +
                    "                       step(d, uShadow_height) * (1. - mix(\n" +
                    "                                                           ((d / uShadow_height) * uShadow_colour.a) + (1.0 - uShadow_colour.a),\n" +
                    "                                                           1.0,\n" +
                    "                                                           smoothstep(0.95, 1., _uProgress) // fade-out the shadow at the end\n" +
                    "                                                           ))\n" +
                    "                       ),\n" +
                    "                   getToColor(vec2(uv.x, uv.y + (1.0 - y))),\n" +
                    "                   step(d, 0.0)\n" +
                    "                   );\n" +
                    "    }\n" +
                    " \n" +
                    "     void main()\n" +
                    "    {\n" +
                    "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                    "        gl_FragColor = transition(interp_tc);\n" +
                    "        \n" +
                    "    }\n";

    public QHVCEditConnectTransferBounce() {
        super(fragment);
    }
}
