package com.zenvoria.videoeditor.render.shader.changer.monochrome;

import android.graphics.Color;
import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

/**
 * Monochrome: turns the frame into shades of one colour. The luminance of each pixel is laid over
 * the colour (darkening below mid-grey, lightening above), and intensity mixes that result with the
 * original frame: 0 keeps the original, 1 is fully monochrome.
 */
public class QHVCEditMonochromeShader extends ShaderFilterBase {
    public static final String fragmentStr = "precision mediump float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform vec3 color;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 source = texture2D(rgb_tex, interp_tc);\n" +
            "    float luminance = dot(source.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    vec3 dark = 2.0 * luminance * color;\n" +
            "    vec3 light = vec3(1.0) - 2.0 * (1.0 - luminance) * (vec3(1.0) - color);\n" +
            "    vec3 tinted = mix(dark, light, step(0.5, luminance));\n" +
            "    gl_FragColor = vec4(mix(source.rgb, tinted, intensity), source.a);\n" +
            "}\n";

    public int mColorLoc;
    public int mIntensityLoc;
    public float[] mColor = new float[]{0.6f, 0.45f, 0.3f};
    public float mIntensity = 1.0f;

    public QHVCEditMonochromeShader() {
        super(fragmentStr);
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        mColorLoc = shader.getUniformLocation("color");
        mIntensityLoc = shader.getUniformLocation("intensity");
    }

    @Override
    public void prepareShader(int textureId, int width, int height) {
        super.prepareShader(textureId, width, height);
        GLES20.glUniform3fv(mColorLoc, 1, mColor, 0);
        GLES20.glUniform1f(mIntensityLoc, mIntensity);
    }

    /**
     * @param color     ARGB colour; its alpha is ignored
     * @param intensity 0..1, clamped
     */
    public void setColorAndIntensity(int color, float intensity) {
        mColor[0] = Color.red(color) / 255.0f;
        mColor[1] = Color.green(color) / 255.0f;
        mColor[2] = Color.blue(color) / 255.0f;
        mIntensity = Math.max(0.0f, Math.min(1.0f, intensity));
    }
}
