/*
 * Builds the hexagonalize transition as a GLSL fragment source for QHVCEditConnectTransferShader;
 * besides the clips and progress, it also reads a vec2 resolution uniform.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Hexagonalize (type 21): both clips break into hexagonal cells that are largest mid-way and
 * vanish at the ends, while they cross-fade. Cells keep their shape on any aspect ratio.
 */
public class QHVCEditConnectTransferHexagonalize extends QHVCEditConnectTransferShader {
    /**
     * dist = ceil(2 * min(progress, 1 - progress) * 50) / 50 rises in steps of 0.02, from 0 at the
     * ends to 1 at the midpoint. Example: progress 0.3 gives 30 / 50 = 0.6 and a cell size of 0.6
     * / 20 = 0.03. hexagonCenter() checks two rectangular lattices of cells about 1.73 times
     * taller than wide, the second offset by half a cell, and snaps the point to whichever centre
     * is nearer. y is multiplied by height over width before snapping and divided after, so cells
     * keep their shape. When dist is 0 the pixel is left as it is, which also keeps mod() away
     * from a zero-sized cell. Both clips use the same snapped point and are blended linearly by
     * progress.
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
            "const float steps = 50.0;\n" +
            "const float hexagonsAcross = 20.0;\n" +
            "\n" +
            "vec2 hexagonCenter(vec2 p, float size) {\n" +
            "    vec2 cell = vec2(1.0, 1.7320508) * size;\n" +
            "    vec2 a = mod(p, cell) - cell * 0.5;\n" +
            "    vec2 b = mod(p - cell * 0.5, cell) - cell * 0.5;\n" +
            "    return p - (dot(a, a) < dot(b, b) ? a : b);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float dist = ceil(2.0 * min(progress, 1.0 - progress) * steps) / steps;\n" +
            "    float aspect = resolution.y / resolution.x;\n" +
            "    vec2 p = uv;\n" +
            "    if (dist > 0.0) {\n" +
            "        p = hexagonCenter(vec2(uv.x, uv.y * aspect), dist / hexagonsAcross);\n" +
            "        p.y /= aspect;\n" +
            "    }\n" +
            "    return mix(getFromColor(p), getToColor(p), progress);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferHexagonalize() {
        super(fragment);
    }
}
