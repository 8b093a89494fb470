/*
 * Defines a ResolutionFilter that pairs the shared base vertex shader with the ascii_art fragment
 * shader asset.
 */
package com.syrovio.editor.editor.work.photoedit.filter;

import android.content.Context;

import app.editor.filter.ResolutionFilter;

public class ASCIIFilter extends ResolutionFilter {

    public ASCIIFilter(Context context) {
        super(context, "filter/base/base_vertex.glsl", "filter/effect/fsh/ascii_art.glsl");
    }
}
