/*
 * Blurs the frame by summing seven texture samples along a diagonal line through each fragment.
 * Their weights add up to 1, so overall brightness is kept. The base intensity uniform serves as a
 * spacing factor, and a resolution uniform, looked up in createShader, is set from the scene size
 * in prepareShader.
 */
package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

/**
 * 模糊
 */

public class QHVCEditBlurShader extends QHVCEditBaseQualityShader {
    public int resolutionLoc;
    /**
     * Offsets are in pixels scaled by intensity, then divided by resolution to become
     * texture-coordinate steps. With intensity 0 every tap hits the same texel and the output
     * equals the input. At intensity 1 on a 720-wide scene, the outer taps sit 5.18 / 720 away
     * horizontally.
     */
    public static String mDefaultFragment = "precision mediump float; //指定默认精度\n" +
            "varying highp vec2 interp_tc;\n" +
            "\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform highp vec2 resolution;\n" +
            "uniform highp float intensity;\n" +
            "\n" +
            "void main() {\n" +
            "\t highp vec4 color = vec4(0.0);\n" +
            "    highp vec2 off1 = vec2(1.411764705882353) * vec2(intensity,intensity);\n" +
            "\t highp vec2 off2 = vec2(3.2941176470588234) * vec2(intensity,intensity);\n" +
            "\t highp vec2 off3 = vec2(5.176470588235294) * vec2(intensity,intensity);\n" +
            "\t color += texture2D(rgb_tex, interp_tc) * 0.1964825501511404;\n" +
            "\t color += texture2D(rgb_tex, interp_tc + (off1 / resolution)) * 0.2969069646728344;\n" +
            "\t color += texture2D(rgb_tex, interp_tc - (off1 / resolution)) * 0.2969069646728344;\n" +
            "\t color += texture2D(rgb_tex, interp_tc + (off2 / resolution)) * 0.09447039785044732;\n" +
            "    color += texture2D(rgb_tex, interp_tc - (off2 / resolution)) * 0.09447039785044732;\n" +
            "\t color += texture2D(rgb_tex, interp_tc + (off3 / resolution)) * 0.010381362401148057;\n" +
            "\t color += texture2D(rgb_tex, interp_tc - (off3 / resolution)) * 0.010381362401148057;\n" +
            "\t gl_FragColor = color;\n" +
            "}\n";



    public QHVCEditBlurShader() {
        super(mDefaultFragment);
    }


    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        this.resolutionLoc = this.shader.getUniformLocation("resolution");
    }

    @Override
    public void prepareShader(int textureUnit, int sceneWidth, int sceneHeight) {
        super.prepareShader(textureUnit, sceneWidth, sceneHeight);
        float[] resolution = new float[]{(float) sceneWidth, (float) sceneWidth};
        // Width and height go in separately, so horizontal and vertical steps each scale with
        // their own axis.
        GLES20.glUniform2f(this.resolutionLoc, (float) sceneWidth, (float) sceneHeight);
    }
}
