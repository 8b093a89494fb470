/*
 * Provides a fragment shader that cross-fades two clips while the view makes one full turn and
 * zooms in toward the centre and back out. Multiplying x by the width-to-height ratio keeps the
 * rotation circular on non-square frames. The base transfer class supplies the progress and
 * resolution uniforms the shader reads.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Has no Java-side state; progress reaches the shader only through the inherited setProgress.
 */
public class QHVCEditConnectTransferRotateScaleFade extends QHVCEditConnectTransferShader {
    /**
     * uRotations = -1 makes the angle run from 0 to -2π over the transition. currentScale = mix(8,
     * 1, 2|p - 0.5|) is 1 at both ends and 8 at the midpoint; at progress 0.25 it is 4.5 with a
     * -π/2 rotation, so each pixel reads from a point 4.5 times closer to the centre. Points that
     * land outside the frame after the aspect scaling is undone show the fixed dark grey
     * uBackColor, and all others blend the two clips linearly by progress.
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
                    "uniform vec2      resolution;\n" +
                    " \n" +
                    " \n" +
                    "    #define PI 3.14159265359\n" +
                    " \n" +
                    "     const float uRotations = -1.0;\n" +
                    "     const float uScale = 8.0;\n" +
                    "     const vec4  uBackColor = vec4(0.15, 0.15, 0.15, 1.0);\n" +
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
                    "     vec4 transition (vec2 uv)\n" +
                    "    {\n" +
                    "        float _uProgress = progress;\n" +
                    "        float ratio = resolution.x / resolution.y;\n" +
                    "        uv.x = uv.x * ratio;\n" +
                    "        \n" +
                    "        vec2  center = vec2(0.5, 0.5);\n" +
                    "        center.x = center.x * ratio;\n" +
                    "        \n" +
                    "        vec2 difference = uv - center;\n" +
                    "        vec2 dir = normalize(difference);\n" +
                    "        float dist = length(difference);\n" +
                    "        \n" +
                    "        float angle = 2.0 * PI * uRotations * _uProgress;\n" +
                    "        \n" +
                    "        float c = cos(angle);\n" +
                    "        float s = sin(angle);\n" +
                    "        \n" +
                    "        float currentScale = mix(uScale, 1.0, 2.0 * abs(_uProgress - 0.5));\n" +
                    "        \n" +
                    "        vec2 rotatedDir = vec2(dir.x  * c - dir.y * s, dir.x * s + dir.y * c);\n" +
                    "        vec2 rotatedUv = center + rotatedDir * dist / currentScale;\n" +
                    "        rotatedUv = vec2(rotatedUv.x / ratio, rotatedUv.y);\n" +
                    "        \n" +
                    "        if (rotatedUv.x < 0.0 || rotatedUv.x > 1.0 ||\n" +
                    "            rotatedUv.y < 0.0 || rotatedUv.y > 1.0)\n" +
                    "            return uBackColor;\n" +
                    "        \n" +
                    "        return mix(getFromColor(rotatedUv), getToColor(rotatedUv), _uProgress);\n" +
                    "    }\n" +
                    " \n" +
                    "     void main()\n" +
                    "    {\n" +
                    "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                    "        gl_FragColor = transition(interp_tc);\n" +
                    "    }\n";

    /**
     * Gives the constant to the base constructor, which owns compilation and uniform setup.
     */
    public QHVCEditConnectTransferRotateScaleFade() {
        super(fragment);
    }
}
