/*
 * A GLSimpleFilter over the highlight fragment shader that uploads one float before drawing. Two
 * instances match when class, shader sources and value all match.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Darkens the highlights (0 keeps the picture); the value reaches the shader unchanged as highlights on every draw.
 */
public class HighlightFilter extends GLSimpleFilter {
    public float highlights;

    public HighlightFilter(Context context, float highlights) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/highlight.glsl");
        this.highlights = highlights;
    }

    @Override
    public void onPreDraw() {
        GlShaders.setUniform1f(getProgram(), "highlights", highlights);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must be exactly HighlightFilter, not a subclass.
        if (o == null || HighlightFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        HighlightFilter that = (HighlightFilter) o;
        // Float.compare counts 0.0 and -0.0 as different and NaN as equal, consistent with
        // hashCode.
        return Float.compare(that.highlights, highlights) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), highlights);
    }
}
