/*
 * Holds a GLSL ES fragment program, passed to the superclass constructor, that averages a 6 by 6
 * grid of samples from each texture around the pixel. It then mixes the two averages linearly by
 * progress. The grid spacing scales with a blur amount that is 0 at both ends, so progress 0 and 1
 * give unblurred rgb_tex and rgb_tex2.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Linear blur (type 1): both clips are box-blurred by an amount that peaks at progress 0.5 while
 * they cross-fade, so the cut hides inside the blur.
 */
public class QHVCEditConnectTransferShader9 extends QHVCEditConnectTransferShader {
    /**
     * amount peaks at 0.04 at progress 0.5, where the offsets on each axis run from -0.02 to 0.02
     * in steps of 0.008. Each pixel reads 72 texels, 36 per texture, so cost grows with the square
     * of taps. The loop bound is the constant taps, as GLSL ES loops need. Dividing by taps - 1
     * means taps must stay above 1.
     */
    public static final String fragment = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "uniform float progress;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float blurSize = 0.08;\n" +
            "const int taps = 6;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float amount = blurSize * (0.5 - abs(0.5 - progress));\n" +
            "    vec4 from = vec4(0.0);\n" +
            "    vec4 to = vec4(0.0);\n" +
            "    for (int x = 0; x < taps; x++) {\n" +
            "        for (int y = 0; y < taps; y++) {\n" +
            "            vec2 offset = amount * (vec2(float(x), float(y)) / float(taps - 1) - 0.5);\n" +
            "            from += getFromColor(uv + offset);\n" +
            "            to += getToColor(uv + offset);\n" +
            "        }\n" +
            "    }\n" +
            "    float count = float(taps * taps);\n" +
            "    return mix(from / count, to / count, progress);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader9() {
        super(fragment);
    }
}
