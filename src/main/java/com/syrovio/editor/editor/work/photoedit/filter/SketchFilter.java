/*
 * Defines a ResolutionFilter that runs the sketch fragment shader with a fixed strength and a
 * one-texel step offset.
 */
package com.syrovio.editor.editor.work.photoedit.filter;

import android.content.Context;

import app.editor.filter.ResolutionFilter;
import app.gl.GlShaders;

public class SketchFilter extends ResolutionFilter {
    public SketchFilter(Context context) {
        super(context, "filter/base/base_vertex.glsl", "filter/effect/sketch.glsl");
    }

    @Override
    public void createProgram() {
        super.createProgram();
        // This is queued rather than set at once; the lambda reads width and height when it runs,
        // so a 1080-pixel width gives a step of 1/1080.
        addPendingTask(() -> {
            GlShaders.setUniform1f(getProgram(), "strength", 0.9f);
            GlShaders.setUniform2fv(getProgram(), "singleStepOffset", new float[] {1.0f / width, 1.0f / height});
        });
    }
}
