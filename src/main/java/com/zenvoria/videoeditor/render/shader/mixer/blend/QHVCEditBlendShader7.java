/*
 * Difference blend: the fragment shader samples the base and overlay textures at the same
 * coordinate, outputs the absolute per-channel RGB difference and keeps the base alpha; the
 * constructor hands that source to the parent.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

public class QHVCEditBlendShader7 extends QHVCEditBlendShader {
    public final static String fragment =
            "precision mediump float;\n"
                    + "varying vec2 interp_tc;\n"
                    + "\n"
                    + "uniform sampler2D rgb_tex;\n"
                    + "uniform sampler2D rgb_tex2;\n"
                    + "\n"
                    + "void main() {\n"
                    + "    lowp vec4 base = texture2D(rgb_tex, interp_tc);\n"
                    + "    mediump vec4 overlay = texture2D(rgb_tex2, interp_tc);\n"
                    + "\n"
                    + "    gl_FragColor = vec4(abs(overlay.rgb - base.rgb), base.a);\n"
                    + "}\n";

    public QHVCEditBlendShader7() {
        super(fragment);
    }
}
