/*
 * Wraps the brightness fragment shader as a GLSimpleFilter that writes its one float to the
 * program before drawing. It compares by class, shader sources and value.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Brightness adjustment (-1..1 added to each channel); the value reaches the shader unchanged as brightness on every draw.
 */
public class BrightnessFilter extends GLSimpleFilter {
    public float brightness;

    public BrightnessFilter(Context context, float brightness) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/brightness.glsl");
        this.brightness = brightness;
    }

    @Override
    public void onPreDraw() {
        GlShaders.setUniform1f(getProgram(), "brightness", brightness);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly, so a subclass with the same value is never equal.
        if (o == null || BrightnessFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        BrightnessFilter that = (BrightnessFilter) o;
        // Float.compare, unlike ==, tells 0.0 from -0.0 and treats NaN as equal to itself. This
        // matches the boxed Float hash used below.
        return Float.compare(that.brightness, brightness) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), brightness);
    }
}
