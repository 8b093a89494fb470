/*
 * Builds the pinwheel transition as a GLSL fragment source for QHVCEditConnectTransferShader.
 */
package com.zenvoria.videoeditor.render.shader.connecter.transfer;

/**
 * Pinwheel (type 54): blades of light turn around the centre and widen until the new clip fills
 * the frame.
 */
public class QHVCEditConnectTransferPinwheel extends QHVCEditConnectTransferShader {
    /**
     * The pixel's angle about the centre is offset by progress * 2 radians so the pattern turns,
     * then scaled so a full circle spans 8. fract() then gives the pixel's place within one of
     * eight 45-degree sectors. The new clip shows where that place is below progress, so that
     * fraction of each sector is covered. Example: progress 0.25 fills the first quarter of each
     * sector, about 11 degrees. Progress 0 shows only the old clip and progress 1 only the new
     * one.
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
            "const float blades = 8.0;\n" +
            "const float speed = 2.0;\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 p = uv - 0.5;\n" +
            "    float angle = atan(p.y, p.x) + progress * speed;\n" +
            "    float local = fract((angle + PI) / (2.0 * PI) * blades);\n" +
            "    return local < progress ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(interp_tc);\n" +
            "}\n";

    public QHVCEditConnectTransferPinwheel() {
        super(fragment);
    }
}
