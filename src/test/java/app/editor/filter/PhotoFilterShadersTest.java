/*
 * Puts every adjust item's filter, every locally loaded effect and six standalone filters into one
 * FilterGroup, then runs createProgram, setSize and drawFrame on it once under the RecordingGLES20
 * shadow. Effect groups are then opened into their single passes, and each pass is checked for a
 * program, its three locations and the width it received. The shadow's missingUniforms list is
 * static, so it is cleared before the build and must be empty after the draw.
 */
package app.editor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import app.core.AppContext;
import app.editor.model.AdjustItem;
import app.editor.util.EffectLoader;
import app.gl.VertexCoords;

import com.syrovio.editor.editor.model.AdjustModel;
import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.work.photoedit.filter.ASCIIFilter;
import com.syrovio.editor.editor.work.photoedit.filter.FastBlurFilter;
import com.syrovio.editor.editor.work.photoedit.filter.GLSimpleFilter;
import com.syrovio.editor.editor.work.photoedit.filter.MonkeyFilter;
import com.syrovio.editor.editor.work.photoedit.filter.SketchFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import standin.gl.RecordingGLES20;

/**
 * The photo filters as the editors chain them: every filter's shaders, read from the assets, compile
 * and link as GLSL ES 1.00, and every uniform a filter sets while drawing is one its program has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class PhotoFilterShadersTest {

    /**
     * Four bytes per float in native order, as GL reads client arrays; for example, 8 coordinates
     * give a 32-byte direct buffer. The position is reset to 0 after the put, because otherwise a
     * reader would start at the end of the data.
     */
    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Test
    public void everyFilterBuildsItsProgramAndFindsItsUniforms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        List<GlFilter> filters = new ArrayList<>();
        for (AdjustItem item : AdjustItem.values()) {
            AdjustModel adjust = new AdjustModel(item);
            // Moves every adjuster off its starting value: 100 becomes 0 and anything else becomes
            // 100, so each filter is built for a changed setting.
            adjust.adjuster.setProgress(adjust.adjuster.getProgress() == 100 ? 0 : 100);
            filters.add(adjust.getAdjustFilter());
        }
        // At least one effect must load, or the effect half of the chain would check nothing.
        List<EffectModel> effects = EffectLoader.loadLocalEffects();
        assertTrue(effects.size() > 0);
        for (EffectModel effect : effects) {
            filters.add(new EffectGroupFilter(effect));
        }
        // LutFilter takes a file path, so a blank 512×512 PNG is written into the cache directory
        // for it to read.
        File lut = new File(app.getCacheDir(), "1.png");
        try (FileOutputStream out = new FileOutputStream(lut)) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        filters.add(new LutFilter(app, lut.getPath(), 0.5f));
        filters.add(new GaussianBlurFilter(app, 4f));
        filters.add(new ASCIIFilter(app));
        filters.add(new FastBlurFilter(app));
        filters.add(new MonkeyFilter(app));
        filters.add(new SketchFilter(app));

        FilterGroup chain = new FilterGroup();
        for (GlFilter filter : filters) {
            chain.addFilter(filter);
        }
        // The list is static and outlives earlier tests, so it is cleared before this chain's
        // programs are built.
        RecordingGLES20.missingUniforms.clear();
        // The order matters: the programs exist before the size is set, and the size is set before
        // the single draw of texture 1 at 64×48.
        chain.createProgram();
        chain.setSize(64, 48);
        chain.drawFrame(1, buffer(VertexCoords.VERTEX), buffer(VertexCoords.TEXTURE));

        // Only one level is opened: members of a FilterGroup replace the group, and every other
        // filter counts as its own pass.
        List<GlFilter> passes = new ArrayList<>();
        for (GlFilter filter : filters) {
            if (filter instanceof FilterGroup) {
                passes.addAll(((FilterGroup) filter).filters);
            } else {
                passes.add(filter);
            }
        }
        for (GlFilter pass : passes) {
            assertNotEquals(pass.getClass().getSimpleName(), 0, pass.getProgram());
            // Every pass is expected to be a GLSimpleFilter, so the cast itself is part of the
            // check.
            GLSimpleFilter simple = (GLSimpleFilter) pass;
            assertNotEquals(-1, simple.positionLocation);
            assertNotEquals(-1, simple.texCoordLocation);
            assertNotEquals(-1, simple.textureLocation);
            // A width of 64 on every pass shows that the chain's setSize reached each member, not
            // only the group.
            assertEquals(64, pass.getWidth());
        }
        assertEquals(new ArrayList<String>(), RecordingGLES20.missingUniforms);
    }
}
