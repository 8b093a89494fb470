/*
 * A GLSimpleFilter over the shadow fragment shader that writes its shadows float to the program
 * before drawing. It counts as equal only with the same class, shaders and value.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Lightens the shadows (0 keeps the picture); the value reaches the shader unchanged as shadows on every draw.
 */
public class ShadowFilter extends GLSimpleFilter {
    public float shadows;

    public ShadowFilter(Context context, float shadows) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/shadow.glsl");
        this.shadows = shadows;
    }

    @Override
    public void onPreDraw() {
        // The field is read at call time, so it can be changed between draws.
        GlShaders.setUniform1f(getProgram(), "shadows", shadows);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ShadowFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ShadowFilter that = (ShadowFilter) o;
        // Float.compare makes NaN equal NaN and 0.0 differ from -0.0, matching the hash below.
        return Float.compare(that.shadows, shadows) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), shadows);
    }
}
