package app.editor.filter;

import android.content.Context;

import app.gl.GlShaders;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

/**
 * A filter whose shader works in pixels: each draw sends the target size as uResolution
 * (width, height, 1), the form an effect's resolution uniform takes.
 */
public class ResolutionFilter extends GLSimpleFilter {

    public ResolutionFilter(Context context, String vertexPath, String fragPath) {
        super(context, vertexPath, fragPath);
    }

    @Override
    public void onPreDraw() {
        GlShaders.setUniformVec3(getProgram(), "uResolution", new float[]{width, height, 1.0f});
    }
}
