/*
 * Distorts the frame over time. The fragment shader shrinks and jitters coordinates with a hashed
 * random offset, adds two horizontal sine waves whose phase moves with progress, and mirrors the
 * result back into the texture. Callers set the start, end and current times through the setters.
 * prepareShader turns these times into a progress value, uploads it as iGlobalTime after the base
 * setup and logs it on every call. createShader caches that uniform's location, so it must run
 * before prepareShader.
 */
package com.zenvoria.videoeditor.render.shader.changer.wiggle;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

public class QHVCEditWiggleShader extends ShaderFilterBase{
    /**
     * earthQuake maps tc to 0.03 + 0.94*tc plus a jitter whose x lies in [0, 0.07) and whose y
     * lies in (-0.07, 0]; both are rehashed whenever prog changes. The two wiggle passes then
     * shift x by 0.05 and 0.025 times a sine of 2 and 5 cycles over the height, with phases
     * advancing by 8.3 and 5.7 per unit of progress.
     */
    public static final String mFragmentShader =
            "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "uniform float iGlobalTime;\n" +
                    "float random(vec2 st)\n" +
                    " {\n" +
                    "     return fract(sin(dot(st, vec2(12.9898,78.233)))* 43758.5453123);\n" +
                    " }\n" +
                    " \n" +
                    " vec2 earthQuake(vec2 tc, float maxOffset, float prog)\n" +
                    " {\n" +
                    "     vec2 uv2Random = vec2(random(vec2(0.25) + prog), -random(vec2(0.75) + prog));\n" +
                    "     float scale = 1.0 - 2.0 * maxOffset;\n" +
                    "     return maxOffset + scale * tc + uv2Random*0.07;\n" +
                    " }\n" +
                    " \n" +
                    " vec2 wiggle(vec2 tc, float a, float omega, float phi)\n" +
                    " {\n" +
                    "     float angle = 6.2831853 * (omega * tc.y + phi);\n" +
                    "     return vec2(tc.x + a * sin(angle), tc.y);\n" +
                    " }\n" +
                    " \n" +
                    "vec4 customWiggle(sampler2D inputImage,vec2 tc,float prog)\n" +
                    " {\n" +
                    "     vec2 tcn = earthQuake(tc, 0.03, prog);\n" +
                    "     tcn = wiggle(tcn, 0.05, 2.0, prog*8.3);\n" +
                    "     tcn = wiggle(tcn, 0.025, 5.0, prog*5.7);\n" +
                    "     tcn = mod(tcn, 2.0);\n" +
                    "     tcn = min(tcn, 2.0 - tcn);\n" +
                    "     \n" +
                    "     vec4 color = texture2D(inputImage, tcn);\n" +
                    "     return color;\n" +
                    " }\n" +
                    "void main() {\n" +
                    "     gl_FragColor = customWiggle(rgb_tex, interp_tc,iGlobalTime);\n" +
                    " }\n";

    /**
     * The times can be in any unit the caller chooses, because only their differences reach the
     * shader.
     */
    public long mStartTime;
    public long mEndTime;
    public long mCurrentTime;
    public int mGlobalTimeLocation;
    public QHVCEditWiggleShader() {
        super(mFragmentShader);

    }

    @Override
    public void createShader() {
        if (isCreated()) return;

        super.createShader();
        mGlobalTimeLocation = shader.getUniformLocation("iGlobalTime");
    }

    @Override
    public void prepareShader(int textureID, int videoWidth, int videoHeight) {
        super.prepareShader(textureID, videoWidth, videoHeight);
        float iGlobalTime  = 0;
        // A zero or negative span leaves progress at 0 instead of dividing by zero. Progress is
        // not clamped: with start 1000, end 3000 and current 2000 it is 0.5, while a current of
        // 4000 gives 1.5.
        if(mEndTime-mStartTime>0){
            iGlobalTime = (mCurrentTime -mStartTime)*1.f/ (mEndTime-mStartTime);
        }

        QHVCEditLogger.i("QHVCEditWiggleShader","progress:"+iGlobalTime+" mEndTime:"+mEndTime+" mStartTime:"+mStartTime);
        GLES20.glUniform1f(mGlobalTimeLocation,iGlobalTime);
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }
}
