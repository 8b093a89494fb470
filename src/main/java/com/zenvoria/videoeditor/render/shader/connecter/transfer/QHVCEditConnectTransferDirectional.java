/*
 * Builds a transition shader that offsets every lookup by progress times direction. It reads the
 * old clip while the shifted point stays on the frame, and otherwise reads the new clip one
 * direction step back.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Directional push (type 4, shown as scroll down): both clips move together along direction, the
 * new clip following the old one.
 */
public class QHVCEditConnectTransferDirectional extends QHVCEditConnectTransferShader {
    /**
     * With direction (0, 1) at progress 0.25, a pixel at uv.y 0.5 reads the old clip at y 0.75. A
     * pixel at uv.y 0.8 overshoots to 1.05 and reads the new clip at y 0.05. Both images therefore
     * slide towards smaller uv.y, with the new one entering from the uv.y = 1 side.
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
            "const vec2 direction = vec2(0.0, 1.0);\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 p = uv + progress * direction;\n" +
            "    bool inside = p.x >= 0.0 && p.x <= 1.0 && p.y >= 0.0 && p.y <= 1.0;\n" +
            "    return inside ? getFromColor(p) : getToColor(p - direction);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferDirectional() {
        super(fragment);
    }
}
