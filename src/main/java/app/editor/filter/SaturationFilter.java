/*
 * Feeds one saturation float to the saturation fragment shader as a GLSimpleFilter, setting it
 * before drawing. Equality needs the same class, shaders and value.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Saturation adjustment (0 grey, 1 keeps the picture); the value reaches the shader unchanged as saturation on every draw.
 */
public class SaturationFilter extends GLSimpleFilter {
    public float saturation;

    public SaturationFilter(Context context, float saturation) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/saturation.glsl");
        this.saturation = saturation;
    }

    @Override
    public void onPreDraw() {
        // The public field is read afresh on each call, so a later change takes effect the next
        // time this runs.
        GlShaders.setUniform1f(getProgram(), "saturation", saturation);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SaturationFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SaturationFilter that = (SaturationFilter) o;
        // Float.compare keeps 0.0 and -0.0 apart, as the hash does.
        return Float.compare(that.saturation, saturation) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), saturation);
    }
}
