/*
 * Wipes from rgb_tex to rgb_tex2 along x with a ragged edge. transition takes one pseudo-random
 * value per row from rand, forms a value from x, that row value and progress, and mixes the two
 * images by smoothstep of it. At progress 1 or more it samples rgb_tex2 alone. The constructor
 * passes the text to QHVCEditConnectTransferShader, and the shader reads only rgb_tex, rgb_tex2
 * and progress.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * rand is called with its first component fixed at 0, so its fract result in [0, 1) depends only
 * on uv.y. Every pixel in a row shares one offset, which shifts that row's edge by up to uSize,
 * 0.2, in the smoothstep argument.
 */
public class QHVCEditConnectTransferWind extends QHVCEditConnectTransferShader {

    /**
     * The smoothstep argument is v = 0.8x + 0.2r - 1.2 * progress. At progress 0 it is at least 0
     * everywhere, and at progress 1 it is at most 0.8 + 0.2 - 1.2 = -0.2, so every pixel crosses
     * the 0 to -0.2 band during the run. For x = 0.5 and r = 0.5, v enters the band at progress
     * 0.5 / 1.2 ≈ 0.417 and leaves it at 0.7 / 1.2 ≈ 0.583. Smaller x enters sooner.
     */
    public static final String fragment = "" +
            "     precision highp float;\n \n" +
            "     varying vec2 interp_tc;\n \n" +
            "     uniform sampler2D rgb_tex;\n" +
            "     uniform sampler2D rgb_tex2;\n \n" +
            "     uniform float      progress;\n \n" +
            "const float uSize = 0.2;\n" +
            "     vec4 getFromColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex, uv);\n" +
            "    }\n \n" +
            "     vec4 getToColor(vec2 uv)\n" +
            "    {\n" +
            "        return texture2D(rgb_tex2, uv);\n" +
            "    }\n \n" +
            "     float rand (vec2 co)\n" +
            "    {\n" +
            "        return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "    }\n" +
            "     \n" +
            "     vec4 transition (vec2 uv)\n" +
            "    {\n" +
            "        float _uProgress = progress;\n" +
            "        float r = rand(vec2(0, uv.y));\n" +
            "        float m = smoothstep(0.0, -uSize, uv.x*(1.0 - uSize) + uSize * r - (_uProgress * (1.0 + uSize)));\n" +
            "        \n" +
            "        if (_uProgress < 1.0)\n" +
            "        {\n" +
            "            return mix(\n" +
            "                       getFromColor(uv),\n" +
            "                       getToColor(uv),\n" +
            "                       m\n" +
            "                       );\n" +
            "        }else\n" +
            "        {\n" +
            "            return texture2D(rgb_tex2, uv);\n" +
            "        }\n" +
            "    }\n \n" +
            "     void main()\n" +
            "    {\n" +
            "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
            "        gl_FragColor = transition(interp_tc);\n" +
            "    }\n";

    /**
     * For progress at or above 1 the shader skips the mix and reads rgb_tex2 directly, so values
     * past the end of the run still show the incoming image.
     */
    public QHVCEditConnectTransferWind() {
        // The argument repeats the fragment field's text as its own literal, so an edit must be
        // made in both places for the field to match what the superclass receives.
        super("" +
                "     precision highp float;\n \n" +
                "     varying vec2 interp_tc;\n \n" +
                "     uniform sampler2D rgb_tex;\n" +
                "     uniform sampler2D rgb_tex2;\n \n" +
                "     uniform float      progress;\n \n" +
                "const float uSize = 0.2;\n" +
                "     vec4 getFromColor(vec2 uv)\n" +
                "    {\n" +
                "        return texture2D(rgb_tex, uv);\n" +
                "    }\n \n" +
                "     vec4 getToColor(vec2 uv)\n" +
                "    {\n" +
                "        return texture2D(rgb_tex2, uv);\n" +
                "    }\n \n" +
                "     float rand (vec2 co)\n" +
                "    {\n" +
                "        return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "    }\n" +
                "     \n" +
                "     vec4 transition (vec2 uv)\n" +
                "    {\n" +
                "        float _uProgress = progress;\n" +
                "        float r = rand(vec2(0, uv.y));\n" +
                "        float m = smoothstep(0.0, -uSize, uv.x*(1.0 - uSize) + uSize * r - (_uProgress * (1.0 + uSize)));\n" +
                "        \n" +
                "        if (_uProgress < 1.0)\n" +
                "        {\n" +
                "            return mix(\n" +
                "                       getFromColor(uv),\n" +
                "                       getToColor(uv),\n" +
                "                       m\n" +
                "                       );\n" +
                "        }else\n" +
                "        {\n" +
                "            return texture2D(rgb_tex2, uv);\n" +
                "        }\n" +
                "    }\n \n" +
                "     void main()\n" +
                "    {\n" +
                "        //vec2 texCoord = vec2(vTexCoord.x,1.0 - vTexCoord.y);\n" +
                "        gl_FragColor = transition(interp_tc);\n" +
                "    }\n");
    }
}
