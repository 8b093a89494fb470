package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Adds or removes a haze that grows from the bottom of the picture to its top: distance is its
 * strength at the bottom, slope its change towards the top.
 */
public class HazeFilter extends GLSimpleFilter {
    public float distance;
    public float slope;

    public HazeFilter(Context context, float distance, float slope) {
        super(context, "filter/base/base_vertex.glsl",
                "filter/adjust/fsh/haze.glsl");
        this.distance = distance;
        this.slope = slope;
    }

    @Override
    public void onPreDraw() {
        GlShaders.setUniform1f(getProgram(), "distance", distance);
        GlShaders.setUniform1f(getProgram(), "slope", slope);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || HazeFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        HazeFilter that = (HazeFilter) o;
        return Float.compare(that.distance, distance) == 0 && Float.compare(that.slope, slope) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), distance, slope);
    }
}
