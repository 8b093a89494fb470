/*
 * A GLSimpleFilter over the gaussian_blur fragment shader that turns its pixel radius into a
 * sample step in texture coordinates before drawing.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Gaussian blur in one pass over a 9x9 grid of samples spaced radius/4 pixels apart.
 */
public class GaussianBlurFilter extends GLSimpleFilter {
    public float radius;

    public GaussianBlurFilter(Context context, float radius) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/gaussian_blur.glsl");
        this.radius = radius;
    }

    @Override
    public void onPreDraw() {
        // Dividing by the target size converts pixels to texture units. For example, radius 8 on a
        // 400x200 target gives 2/400 = 0.005 across and 2/200 = 0.01 down.
        GlShaders.setUniform2fv(getProgram(), "uTexelStep",
                new float[]{radius / 4f / width, radius / 4f / height});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GaussianBlurFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        return Float.compare(((GaussianBlurFilter) o).radius, radius) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), radius);
    }
}
