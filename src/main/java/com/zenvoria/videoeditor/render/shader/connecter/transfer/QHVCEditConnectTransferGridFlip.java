/*
 * Builds the grid-flip transition as a GLSL fragment source for QHVCEditConnectTransferShader;
 * each tile of the 4 by 4 grid runs its own flip, and all tiles share one gap width.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Grid flip (type 52): the frame is a grid of tiles that flip over one by one at random moments,
 * the new clip on their backs; thin gaps open between the tiles while they turn.
 */
public class QHVCEditConnectTransferGridFlip extends QHVCEditConnectTransferShader {
    /**
     * rand(cell), which lies in [0, 1), delays a tile by up to half the transition, and t then
     * runs from 0 to 1 over the next 0.5 of progress, so every tile has finished by progress 1.
     * flip = cos(t * PI) sets the tile's apparent width: local x is divided by |flip| about the
     * tile centre, and max(..., 0.0001) avoids dividing by zero when the tile is edge-on. A point
     * that falls outside the narrowed tile, or inside the border of width 0.05 * sin(progress *
     * PI), is black; that border is zero at both ends. The sign of flip picks the face. Example: a
     * delay of 0.2 at progress 0.6 gives t 0.8 and flip about -0.81, so the tile shows the new
     * clip at 81% of its width.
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
            "const vec2 grid = vec2(4.0, 4.0);\n" +
            "const float gap = 0.05;\n" +
            "const vec4 background = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 cell = floor(uv * grid);\n" +
            "    vec2 local = fract(uv * grid);\n" +
            "    float t = clamp((progress - rand(cell) * 0.5) / 0.5, 0.0, 1.0);\n" +
            "    float flip = cos(t * PI);\n" +
            "    float x = (local.x - 0.5) / max(abs(flip), 0.0001) + 0.5;\n" +
            "    float border = gap * sin(progress * PI);\n" +
            "    if (x < 0.0 || x > 1.0 || any(lessThan(local, vec2(border))) || any(greaterThan(local, vec2(1.0 - border)))) {\n" +
            "        return background;\n" +
            "    }\n" +
            "    vec2 p = (cell + vec2(x, local.y)) / grid;\n" +
            "    return flip > 0.0 ? getFromColor(p) : getToColor(p);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferGridFlip() {
        super(fragment);
    }
}
