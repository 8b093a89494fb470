/*
 * A GL filter that pairs the shared base vertex shader with a hue fragment shader; onPreDraw
 * copies the hue field into the uHueAdjust uniform, so a changed field is used the next time
 * onPreDraw runs.
 */
package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

public class HueFilter extends GLSimpleFilter {
    public float hue;

    public HueFilter(Context context, float hue) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/hue.glsl");
        this.hue = hue;
    }

    @Override
    public void onPreDraw() {
        GlShaders.setUniform1f(getProgram(), "uHueAdjust", hue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HueFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        HueFilter hueFilter = (HueFilter) o;
        // Float.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with the boxed value hashed in hashCode.
        return Float.compare(hueFilter.hue, hue) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), hue);
    }
}
