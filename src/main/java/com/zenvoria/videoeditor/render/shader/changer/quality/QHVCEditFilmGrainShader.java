package com.zenvoria.videoeditor.render.shader.changer.quality;

import android.opengl.GLES20;

/**
 * Film grain: adds luminance noise that changes every frame. intensity 0 leaves the image
 * unchanged; 1 adds noise of up to +-0.15. The noise pattern is seeded by the frame time set with
 * setCurrentTime.
 */
public class QHVCEditFilmGrainShader extends QHVCEditBaseQualityShader {
    public static final String fragmentStr = "precision highp float;\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform float intensity;\n" +
            "uniform float time;\n" +
            "\n" +
            "const float strength = 0.3;\n" +
            "\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(rgb_tex, interp_tc);\n" +
            "    float grain = rand(interp_tc * 1000.0 + vec2(time, time * 0.37)) - 0.5;\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + grain * strength * intensity, 0.0, 1.0), color.a);\n" +
            "}\n";

    public int mTimeLoc;
    /**
     * Timestamp of the frame being drawn; each new value gives a new grain pattern.
     */
    public long mCurrentTime;

    public QHVCEditFilmGrainShader() {
        super(fragmentStr);
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        mTimeLoc = shader.getUniformLocation("time");
    }

    @Override
    public void prepareShader(int textureUnit, int sceneWidth, int sceneHeight) {
        super.prepareShader(textureUnit, sceneWidth, sceneHeight);
        // Only the timestamp modulo 60000 is passed, so the float keeps its precision on long clips.
        GLES20.glUniform1f(mTimeLoc, (mCurrentTime % 60000) / 1000.0f);
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }
}
