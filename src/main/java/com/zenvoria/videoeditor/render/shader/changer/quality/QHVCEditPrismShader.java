package com.zenvoria.videoeditor.render.shader.changer.quality;

/**
 * Prism: colour dispersion. Red is sampled further out from the centre and blue further in, so
 * edges grow coloured fringes that widen towards the border. intensity 0 leaves the image
 * unchanged; 1 shifts the channels by up to 2% of the frame at the edges.
 */
public class QHVCEditPrismShader extends QHVCEditBaseQualityShader {
    public static final String fragmentStr = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "const float maxShift = 0.04;\n" +
            "\n" +
            "void main() {\n" +
            "    vec2 offset = (interp_tc - 0.5) * maxShift * intensity;\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float red = texture2D(rgb_tex, interp_tc - offset).r;\n" +
            "    float blue = texture2D(rgb_tex, interp_tc + offset).b;\n" +
            "    gl_FragColor = vec4(red, color.g, blue, color.a);\n" +
            "}\n";

    public QHVCEditPrismShader() {
        super(fragmentStr);
    }
}
