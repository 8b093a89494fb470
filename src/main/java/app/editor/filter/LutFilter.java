/*
 * Maps colours through a lookup-table image that is loaded from a file path when the program is
 * built. Before each draw it binds that texture to unit 1, beside the input on unit 0. release
 * frees both the texture and the program.
 */
package app.editor.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gl.GlShaders;
import app.gl.GlTextures;

import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;

import java.util.Objects;

/**
 * Colour lookup through a 512x512 LUT image (8x8 tiles of 64x64), mixed with the original by
 * intensity (0..1).
 */
public class LutFilter extends GLSimpleFilter {
    public String lutPath;
    public float intensity;
    /**
     * -1 means no LUT texture is loaded; release checks for it before deleting.
     */
    private int lutTexture = -1;

    public LutFilter(Context context, String lutPath, float intensity) {
        super(context, "filter/base/base_vertex.glsl", "filter/lut/fsh/lut.glsl");
        this.lutPath = lutPath;
        this.intensity = intensity;
    }

    @Override
    public void createProgram() {
        super.createProgram();
        lutTexture = GlTextures.loadTexture(lutPath, new int[2]);
    }

    @Override
    public void onPreDraw() {
        // The LUT goes on unit 1 and the sampler is pointed at 1, so it does not replace the input
        // texture bound to unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        GlShaders.setUniform1i(getProgram(), "uLutTexture", 1);
        GlShaders.setUniform1f(getProgram(), "intensity", intensity);
        // Restores unit 0 as the active unit, so later texture binds hit the input unit again.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        if (lutTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            // Reset to -1 so that a second release does not delete the same name again.
            lutTexture = -1;
        }
        super.release();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LutFilter.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        LutFilter that = (LutFilter) o;
        return Float.compare(that.intensity, intensity) == 0 && Objects.equals(lutPath, that.lutPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), lutPath, intensity);
    }
}
