/*
 * Animates a zoom-and-pan over each frame. The fragment shader scales texture coordinates about
 * the centre and then shifts them, with scale and offset interpolated between from and to values
 * by a progress factor. prepareShader derives that progress from the start, end and current times
 * and uploads it with the six from/to values. createShader caches the seven uniform locations
 * once. Callers set the times and setFromToInfo before the frame is prepared.
 */
package com.zenvoria.videoeditor.render.shader.changer.kenburns;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

public class QHVCEditKenburnsShader extends ShaderFilterBase {

    public long mStartTime;
    public long mEndTime;
    public long mCurrentTime;

    /**
     * This location feeds iGlobalTime, which receives the progress fraction rather than a raw
     * time.
     */
    public int mGlobalTimeLocation;
    public float mFromScale;
    public float mToScale;
    public float mFromX;
    public float mToX;
    public float mFromY;
    public float mToY;
    public int mFromScaleLocation;
    public int mToScaleLocation;
    public int mFromXLocation;
    public int mToXLocation;
    public int mFromYLocation;
    public int mToYLocation;

    //fragment shader source
    public static final String mFragmentShader =
                    "precision mediump float; //指定默认精度\n" +
                    "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform float iGlobalTime;\n" +
                    "uniform float fromScale;\n" +
                    "uniform float toScale;\n" +
                    "uniform float fromX;\n" +
                    "uniform float toX;\n" +
                    "uniform float fromY;\n" +
                    "uniform float toY;\n" +
                    "vec4 customKenburns(sampler2D inputImage,vec2 interp_tc, float progress,\n" +
                    "                           float fromScale, float toScale,\n" +
                    "                           float fromX, float toX,\n" +
                    "                           float fromY, float toY)\n" +
                    " {\n" +
                    "     vec2 uv = interp_tc;\n" +
                    "     float scale = mix(fromScale, toScale, progress);\n" +
                    "     vec2 offset = mix(vec2(fromX, fromY), vec2(toX, toY), progress);\n" +
                    "     vec2 newUV = (uv - vec2(0.5)) / scale  + vec2(0.5) - offset;\n" +
                    "     vec4 newPixel = texture2D(inputImage, newUV);\n" +
                    "     return newPixel;\n" +
                    " }\n" +
                    "void main() {\n" +
                    "     gl_FragColor = customKenburns(rgb_tex, interp_tc,iGlobalTime,fromScale,toScale,fromX,toX,fromY,toY);\n" +
                    " }\n";

    /**
     * The shader computes newUV = (uv - 0.5) / scale + 0.5 - offset. With scale 2 and no offset,
     * uv 1.0 samples 0.75, so the middle half of the image fills the frame. A positive X offset
     * samples further left, which moves the content right.
     */
    public QHVCEditKenburnsShader() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        // The isCreated check keeps a repeat call from rebuilding the program or querying the
        // locations again.
        if(isCreated()) {
            return;
        }
        super.createShader();
        mGlobalTimeLocation = shader.getUniformLocation("iGlobalTime");
        mFromScaleLocation = shader.getUniformLocation("fromScale");
        mToScaleLocation = shader.getUniformLocation("toScale");
        mFromXLocation = shader.getUniformLocation("fromX");
        mToXLocation = shader.getUniformLocation("toX");
        mFromYLocation = shader.getUniformLocation("fromY");
        mToYLocation = shader.getUniformLocation("toY");
    }

    @Override
    public void prepareShader(int texMatrix, int texelWidth, int texelHeight) {
        super.prepareShader(texMatrix, texelWidth, texelHeight);
        // Progress is the elapsed fraction of the start-to-end span: start 1000, end 3000 and
        // current 1500 give 0.25. When end is not after start, progress is 0. The value is not
        // clamped, so a current time outside the span gives progress below 0 or above 1, and mix
        // extrapolates both scale and offset.
        float diffTime = (mEndTime - mStartTime) > 0 ? (mCurrentTime - mStartTime) * 1.0F / (mEndTime - mStartTime) : 0.0F;
        GLES20.glUniform1f(mGlobalTimeLocation, diffTime);
        GLES20.glUniform1f(mFromScaleLocation, mFromScale);
        GLES20.glUniform1f(mToScaleLocation, mToScale);
        GLES20.glUniform1f(mFromXLocation, mFromX);
        GLES20.glUniform1f(mToXLocation, mToX);
        GLES20.glUniform1f(mFromYLocation, mFromY);
        GLES20.glUniform1f(mToYLocation, mToY);
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }

    /**
     * These values are only stored here. They reach the GPU at the next prepareShader.
     */
    public void setFromToInfo(float fromScale, float toScale, float fromX, float toX, float fromY, float toY) {
        this.mFromScale = fromScale;
        this.mToScale = toScale;
        this.mFromX = fromX;
        this.mToX = toX;
        this.mFromY = fromY;
        this.mToY = toY;
    }
}
