/*
 * Builds a transition shader that maps the frame onto two faces of a turning cube. It picks a face
 * by where the zoomed coordinate falls and paints black wherever that coordinate falls outside a
 * face.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Cube (type 33): the two clips are neighbouring faces of a cube that turns a quarter round to the
 * left; the cube backs away mid-turn and its far edges shrink in perspective.
 */
public class QHVCEditConnectTransferCube extends QHVCEditConnectTransferShader {
    /**
     * q scales coordinates by up to 1.3 at progress 0.5, so x runs from -0.15 to 1.15 and the
     * parts off the frame show as black margins. The shared edge sits at 1 - progress, with the
     * old face squeezed to its left and the new face to its right. face divides y by a scale mixed
     * from its first value at face x 0 to its second at face x 1, so with shared at 1.2 the common
     * edge stands tallest, and rows that land outside 0..1 turn black. max keeps the divisor
     * nonzero at progress 0, and q.x / edge is never reached at progress 1, where edge is 0.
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
            "const float PI = 3.141592653589;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex, uv);\n" +
            "}\n" +
            "\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(rgb_tex2, uv);\n" +
            "}\n" +
            "\n" +
            "const float perspective = 0.3;\n" +
            "const float unzoom = 0.3;\n" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "\n" +
            "vec4 face(vec2 uv, float x, float nearScale, float farScale, bool next) {\n" +
            "    float scale = mix(nearScale, farScale, x);\n" +
            "    vec2 p = vec2(x, 0.5 + (uv.y - 0.5) / scale);\n" +
            "    if (p.y < 0.0 || p.y > 1.0) {\n" +
            "        return black;\n" +
            "    }\n" +
            "    return next ? getToColor(p) : getFromColor(p);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 q = 0.5 + (uv - 0.5) * (1.0 + unzoom * sin(progress * PI));\n" +
            "    if (q.x < 0.0 || q.x > 1.0) {\n" +
            "        return black;\n" +
            "    }\n" +
            "    float edge = 1.0 - progress;\n" +
            "    float shared = 1.0 + 0.2 * sin(progress * PI);\n" +
            "    if (q.x < edge) {\n" +
            "        return face(q, q.x / edge, 1.0 - perspective * progress, shared, false);\n" +
            "    }\n" +
            "    float x = (q.x - edge) / max(progress, 0.0001);\n" +
            "    return face(q, x, shared, 1.0 - perspective * (1.0 - progress), true);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferCube() {
        super(fragment);
    }
}
