/*
 * A GLSimpleFilter around the contrast fragment shader that writes its single float to the program
 * before drawing. It equals another only for the same class, shaders and value.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Contrast adjustment (1 keeps the picture); the value reaches the shader unchanged as contrast on every draw.
 */
public class ContrastFilter extends GLSimpleFilter {
    public float contrast;

    public ContrastFilter(Context context, float contrast) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/contrast.glsl");
        this.contrast = contrast;
    }

    @Override
    public void onPreDraw() {
        GlShaders.setUniform1f(getProgram(), "contrast", contrast);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ContrastFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ContrastFilter that = (ContrastFilter) o;
        // Float.compare makes 0.0 and -0.0 unequal and NaN equal to NaN, in step with Objects.hash
        // below.
        return Float.compare(that.contrast, contrast) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), contrast);
    }
}
