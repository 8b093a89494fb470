/*
 * Defines a dot-grid transition where round holes in the outgoing clip reveal the incoming one,
 * growing fastest near the texture-coordinate origin.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

public class QHVCEditConnectTransferShader13 extends QHVCEditConnectTransferShader {
    /**
     * uv × 20 makes a 20 × 20 grid and fract gives the spot inside a cell; a pixel shows rgb_tex2
     * when its distance from the cell middle is below progress over its distance from (0, 0). At
     * uv (0.5, 0.5) that distance is about 0.707, so at progress 0.2 the dots there have radius
     * about 0.28 cell widths.
     */
    public static final String fragment = "precision highp float;\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform vec2 resolution;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "uniform float progress;\n" +
            "\n" +
            "const float dots = 20.0;\n" +
            "const vec2 center = vec2(0, 0);\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float SQRT_2 = 1.414213562373;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < (progress / distance(uv, center));\n" +
            "    return nextImage ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader13() {
        super(fragment);
    }
}
