/*
 * A sharpen filter with its own vertex and fragment shaders; onPreDraw sets three float uniforms
 * on the program: the reciprocals of the current width and height, and the sharpness field.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

public class SharpenFilter extends GLSimpleFilter {

    public float sharpness;


    public SharpenFilter(Context context, float sharpness) {
        super(context, "filter/adjust/vsh/sharpen.glsl",
                "filter/adjust/fsh/sharpen.glsl");
        this.sharpness = sharpness;
    }

    @Override
    public void onPreDraw() {
        // For a 1080-pixel-wide image this is about 0.000926; the division is done in float, so a
        // zero width gives Infinity rather than an exception.
        GlShaders.setUniform1f(getProgram(), "imageWidthFactor", 1.0f / getWidth());
        GlShaders.setUniform1f(getProgram(), "imageHeightFactor", 1.0f / getHeight());
        GlShaders.setUniform1f(getProgram(), "sharpness", sharpness);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SharpenFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SharpenFilter that = (SharpenFilter) o;
        // Subclasses never compare equal because getClass is checked, not instanceof.
        return Float.compare(that.sharpness, sharpness) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), sharpness);
    }
}
