/*
 * Defines a ResolutionFilter that pairs the shared base vertex shader with the fast_blur fragment
 * shader asset.
 */
package com.syrovio.editor.editor.work.photoedit.filter;

import android.content.Context;

import app.editor.filter.ResolutionFilter;

public class FastBlurFilter extends ResolutionFilter {
    public FastBlurFilter(Context context) {
        super(context, "filter/base/base_vertex.glsl", "filter/effect/fsh/fast_blur.glsl");
    }
}
