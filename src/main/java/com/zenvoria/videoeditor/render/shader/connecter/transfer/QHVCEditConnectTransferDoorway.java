/*
 * Builds the doorway transition as one GLSL fragment source for QHVCEditConnectTransferShader; the
 * old clip is split down the middle and squeezed toward the sides, and the scaled new clip shows
 * between the halves.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Doorway (type 29): the old clip splits into two doors that swing open towards the viewer, and
 * the new clip comes forward from behind them.
 */
public class QHVCEditConnectTransferDoorway extends QHVCEditConnectTransferShader {
    /**
     * With open = 1 - progress, a pixel closer than 0.5 * open to the nearer side edge is on a
     * door. There, side / open stretches that strip back over the door's half of the old clip, and
     * y is divided by a scale that grows toward the inner edge, which enlarges it. Other pixels
     * come from behind(), which draws the new clip at mix(0.5, 1, progress) of full size about the
     * centre and paints black outside it. Example at progress 0.5: the doors reach 0.25 in from
     * each side, and behind() maps uv 0.1 to about -0.03, so that pixel is black. The open > 0
     * test avoids dividing by zero at progress 1.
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
            "const float perspective = 0.4;\n" +
            "const float depth = 0.5;\n" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "\n" +
            "bool inBounds(vec2 p) {\n" +
            "    return all(greaterThanEqual(p, vec2(0.0))) && all(lessThanEqual(p, vec2(1.0)));\n" +
            "}\n" +
            "\n" +
            "vec4 behind(vec2 uv) {\n" +
            "    vec2 p = 0.5 + (uv - 0.5) / mix(depth, 1.0, progress);\n" +
            "    return inBounds(p) ? getToColor(p) : black;\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float open = 1.0 - progress;\n" +
            "    float side = uv.x < 0.5 ? uv.x : 1.0 - uv.x;\n" +
            "    if (open > 0.0 && side < 0.5 * open) {\n" +
            "        float x = side / open;\n" +
            "        float scale = 1.0 + perspective * progress * x * 2.0;\n" +
            "        vec2 p = vec2(uv.x < 0.5 ? x : 1.0 - x, 0.5 + (uv.y - 0.5) / scale);\n" +
            "        return getFromColor(p);\n" +
            "    }\n" +
            "    return behind(uv);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferDoorway() {
        super(fragment);
    }
}
