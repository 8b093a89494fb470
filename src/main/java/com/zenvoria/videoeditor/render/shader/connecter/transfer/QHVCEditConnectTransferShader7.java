/*
 * Holds a GLSL ES fragment program, passed to the superclass constructor, that shows rgb_tex2
 * inside a slope-one bounded region growing from the uv.x = 0 and uv.x = 1 columns, with a
 * 0.02-wide blended edge.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Bow tie horizontal (type 8): two triangles grow from the left and right edges, tips first, and
 * meet in the middle to show the new clip.
 */
public class QHVCEditConnectTransferShader7 extends QHVCEditConnectTransferShader {
    /**
     * Here reach depends on uv.x and is compared with |uv.y - 0.5|. At progress 0.25, reach is
     * 0.37 on the uv.x = 0 column and -0.13 on the middle column, which stays uncovered. The
     * middle column starts to be reached near progress 0.51 / 1.52, about 0.34.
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
            "const float edge = 0.01;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float reach = abs(uv.x - 0.5) - 0.5 - edge + progress * (1.5 + 2.0 * edge);\n" +
            "    float inside = smoothstep(-edge, edge, reach - abs(uv.y - 0.5));\n" +
            "    return mix(getFromColor(uv), getToColor(uv), inside);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader7() {
        super(fragment);
    }
}
