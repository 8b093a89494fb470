/*
 * Holds a GLSL ES fragment program that gives the base colour the overlay's luminance, then lays
 * the result over the base by the overlay's alpha. lum weighs the channels 0.3, 0.59 and 0.11.
 * setLum shifts all three channels equally to hit the target. clipColor then pulls any channel
 * outside [0, 1] towards the luminance, which it keeps.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

/**
 * Luminosity (type 13): hue and saturation of the base with the luminosity of the overlay, laid on
 * by the overlay's alpha. Base alpha is kept.
 */
public class QHVCEditBlendShader13 extends QHVCEditBlendShader {
    public QHVCEditBlendShader13()
    {
        // Hands the fragment source to the superclass; the program reads the samplers rgb_tex and
        // rgb_tex2 and the varying interp_tc.
        super(fragment);
    }

    /**
     * Example: base (1, 0, 0) has luminance 0.3. With an overlay of luminance 0.8, setLum gives
     * (1.5, 0.5, 0.5), and clipColor scales by 0.2 / 0.7 about 0.8 to about (1.0, 0.71, 0.71). A
     * target luminance in [0, 1] means a channel outside that range implies unequal channels, so l
     * - n and x - l stay above 0. An overlay alpha of 0 returns the base unchanged.
     */
    public static final String fragment = "" +
            "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D rgb_tex2;\n" +
            "\n" +
            "float lum(vec3 c) {\n" +
            "    return dot(c, vec3(0.3, 0.59, 0.11));\n" +
            "}\n" +
            "\n" +
            "vec3 clipColor(vec3 c) {\n" +
            "    float l = lum(c);\n" +
            "    float n = min(min(c.r, c.g), c.b);\n" +
            "    float x = max(max(c.r, c.g), c.b);\n" +
            "    if (n < 0.0) {\n" +
            "        c = l + (c - l) * l / (l - n);\n" +
            "    }\n" +
            "    if (x > 1.0) {\n" +
            "        c = l + (c - l) * (1.0 - l) / (x - l);\n" +
            "    }\n" +
            "    return c;\n" +
            "}\n" +
            "\n" +
            "vec3 setLum(vec3 c, float l) {\n" +
            "    return clipColor(c + (l - lum(c)));\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n" +
            "    lowp vec4 overlay = texture2D(rgb_tex2, interp_tc);\n" +
            "    mediump vec3 blended = setLum(base.rgb, lum(overlay.rgb));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
            "}\n";

}
