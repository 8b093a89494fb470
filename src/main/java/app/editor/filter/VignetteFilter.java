/*
 * A vignette filter using the base vertex shader and a vignette fragment shader; onPreDraw writes
 * the intensity field into the vignetteStart uniform, and equals and hashCode include that value
 * along with the superclass state.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

public class VignetteFilter extends GLSimpleFilter {
    public float intensity;

    public VignetteFilter(Context context, float intensity) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/vignette.glsl");
        this.intensity = intensity;
    }


    @Override
    public void onPreDraw() {
        // The field named intensity feeds a uniform named vignetteStart, passed unchanged with no
        // clamping.
        GlShaders.setUniform1f(getProgram(), "vignetteStart", intensity);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || VignetteFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        VignetteFilter that = (VignetteFilter) o;
        return Float.compare(that.intensity, intensity) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), intensity);
    }
}
