/*
 * Builds a transition shader that opens a soft circle from the frame centre, showing the new clip
 * inside it and the old clip outside.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Circle open (type 57): a soft-edged circle opens from the centre, round on any aspect ratio,
 * until it reaches the corners.
 */
public class QHVCEditConnectTransferCircleOpen extends QHVCEditConnectTransferShader {
    /**
     * d is the distance from the centre, scaled so that a corner gives 1 on any aspect ratio. edge
     * overshoots 1 by smoothness so the soft band clears the corners. At progress 0 every pixel is
     * old and at progress 1 every pixel is new. At progress 0.5 (edge 0.65), d below 0.35 is fully
     * new and d above 0.65 is fully old.
     */
    public static final String fragment = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "uniform float progress;\n" +
            "uniform vec2 resolution;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float smoothness = 0.3;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 ratio = vec2(resolution.x / resolution.y, 1.0);\n" +
            "    float d = length((uv - 0.5) * ratio) / length(0.5 * ratio);\n" +
            "    float edge = progress * (1.0 + smoothness);\n" +
            "    float inside = 1.0 - smoothstep(edge - smoothness, edge, d);\n" +
            "    return mix(getFromColor(uv), getToColor(uv), inside);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCircleOpen() {
        super(fragment);
    }
}
