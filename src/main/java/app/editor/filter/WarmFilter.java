/*
 * A warm-tone filter built on the base vertex shader and a warm fragment shader; onPreDraw sets
 * the temperature uniform from the field, and equality and hashing compare that float along with
 * the superclass state.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

public class WarmFilter extends GLSimpleFilter {
    public float temperature;

    public WarmFilter(Context context, float temperature) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/warm.glsl");
        this.temperature = temperature;
    }


    @Override
    public void onPreDraw() {
        // The value is passed through as is; no range is enforced here.
        GlShaders.setUniform1f(getProgram(), "temperature", temperature);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WarmFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        WarmFilter that = (WarmFilter) o;
        return Float.compare(that.temperature, temperature) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), temperature);
    }
}
