/*
 * Defines a ResolutionFilter that pairs the shared base vertex shader with the money_filter
 * fragment shader asset.
 */
package com.syrovio.editor.editor.work.photoedit.filter;

import android.content.Context;

import app.editor.filter.ResolutionFilter;

public class MonkeyFilter extends ResolutionFilter {
    public MonkeyFilter(Context context) {
        super(context, "filter/base/base_vertex.glsl", "filter/effect/fsh/money_filter.glsl");
    }
}
