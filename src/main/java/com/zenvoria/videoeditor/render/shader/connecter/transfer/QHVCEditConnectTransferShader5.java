/*
 * Holds a GLSL ES fragment program, passed to the superclass constructor, that splits uv.x into 10
 * bands. Each band shows rgb_tex2 from its low-uv.x edge up to an opening fraction, with a hard
 * boundary and no blending.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Window slice (type 6): the frame is cut into vertical slats; each opens from its left edge, the
 * slats to the right starting later.
 */
public class QHVCEditConnectTransferShader5 extends QHVCEditConnectTransferShader {
    /**
     * Band k (0 to 9) starts after progress k * 0.05 and takes 0.5 of progress to open, so band 9
     * starts at 0.45 and is fully open at 0.95. At progress 0 the strict comparison with open = 0
     * keeps rgb_tex everywhere. At progress 0.3, band 2 has open = (0.3 - 0.1) / 0.5 = 0.4,
     * covering the low 40% of that band.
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
            "const float count = 10.0;\n" +
            "const float openTime = 0.5;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float local = fract(uv.x * count);\n" +
            "    float delay = floor(uv.x * count) / count * (1.0 - openTime);\n" +
            "    float open = clamp((progress - delay) / openTime, 0.0, 1.0);\n" +
            "    return local < open ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader5() {
        super(fragment);
    }
}
