/*
 * Holds a GLSL ES fragment program, given to the superclass constructor, that replaces rgb_tex
 * with rgb_tex2 behind a soft edge. The edge is measured as 1 - uv.x, so coverage starts at uv.x =
 * 1 and moves towards 0.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Wipe left (type 10): a soft straight edge sweeps across the frame, leaving the new clip behind
 * it.
 */
public class QHVCEditConnectTransferShader20 extends QHVCEditConnectTransferShader {
    /**
     * Stretching progress by 1.05 lets the 0.05 band clear the frame at both ends. At progress 0.2
     * the edge is 0.21, so pixels with uv.x of 0.84 or more show rgb_tex2 and those at 0.79 or
     * less still show rgb_tex.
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
            "const float smoothness = 0.05;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float edge = progress * (1.0 + smoothness);\n" +
            "    float covered = 1.0 - smoothstep(edge - smoothness, edge, 1.0 - uv.x);\n" +
            "    return mix(getFromColor(uv), getToColor(uv), covered);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferShader20() {
        super(fragment);
    }
}
