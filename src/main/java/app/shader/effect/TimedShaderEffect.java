/*
 * Base for time-driven fragment effects. Callers set startTime and currentTime in milliseconds,
 * and prepareShader turns their difference into the iGlobalTime uniform through getDuration and
 * mapProgress, which subclasses override to loop and shape it.
 */
package app.shader.effect;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

public class TimedShaderEffect extends ShaderFilterBase {

    public long startTime;
    public long currentTime;

    public TimedShaderEffect(String fragmentCode) {
        super(fragmentCode);
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void prepareShader(int texId, int width, int height) {
        super.prepareShader(texId, width, height);
        // LetterMosaicEffect skips the time upload; its shader never reads iGlobalTime.
        if(this instanceof LetterMosaicEffect){
            return;
        }
        int loc = shader.getUniformLocation("iGlobalTime", false);
        // A negative location, from a shader without iGlobalTime, skips the upload.
        if(loc >= 0) {
            // With a duration the progress loops from 0 to 1, otherwise it is the elapsed time in seconds
            float p;
            if (getDuration() > 0) {
                // For example, start 1000, current 3250 and duration 1500 give 2250 % 1500 = 750,
                // so p is 0.5.
                p = ((currentTime - startTime) % getDuration()) * 1f / getDuration();
            } else {
                p = (currentTime - startTime) * 1f/1000;
            }

            GLES20.glUniform1f(loc, mapProgress(p));
        }
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return 0;
    }

    public float mapProgress(float originalProgress) {
        return originalProgress;
    }
}
