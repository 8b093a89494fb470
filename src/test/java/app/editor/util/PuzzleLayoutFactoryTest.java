/*
 * Checks PuzzleLayoutFactory for every photo count from 1 to 9. Both of its lists must be
 * non-empty and equally long. Each layout must hold exactly one area per photo, all inside the
 * unit square, with no two overlapping and with areas that add up to 1. No two layouts for the
 * same count may have the same sequence of rectangles.
 */
package app.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;

import com.syrovio.editor.editor.model.PuzzleLayoutModel;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuzzleLayoutFactoryTest {

    /** For 1 to 9 photos: distinct layouts whose areas, one per photo, cover the canvas exactly once. */
    @Test
    public void layoutsTileTheCanvasWithOneAreaPerPhoto() {
        for (int count = 1; count <= 9; count++) {
            // The layouts and the models are fetched separately, and equal sizes tie the two lists
            // together.
            List<PuzzleLayout> layouts = PuzzleLayoutFactory.getPuzzleLayouts(count);
            List<PuzzleLayoutModel> models = PuzzleLayoutFactory.getLayouts(count);
            assertFalse(layouts.isEmpty());
            assertEquals(layouts.size(), models.size());
            Set<String> shapes = new HashSet<>();
            for (PuzzleLayout layout : layouts) {
                assertEquals(count, layout.getAreaCount());
                float covered = 0;
                StringBuilder shape = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    RectF area = layout.getArea(i);
                    // The edges are in unit coordinates, and the 1.0001 bound tolerates float
                    // rounding at the far edges.
                    assertTrue(area.left >= 0 && area.top >= 0 && area.right <= 1.0001f && area.bottom <= 1.0001f);
                    covered += area.width() * area.height();
                    for (int j = 0; j < i; j++) {
                        RectF other = layout.getArea(j);
                        // Each edge is pulled in by 1e-4, so areas that only share a border do not
                        // count; for example, [0,0.5] and [0.5,1] meet at 0.5 and pass.
                        boolean overlap = area.left < other.right - 1e-4f && other.left < area.right - 1e-4f
                                && area.top < other.bottom - 1e-4f && other.top < area.bottom - 1e-4f;
                        assertFalse(overlap);
                    }
                    shape.append(area);
                }
                // In-bounds, non-overlapping areas that add up to 1 cover the square with no gaps;
                // for example, two halves give 0.5·1 + 0.5·1 = 1.
                assertEquals(1f, covered, 1e-3f);
                // The concatenated RectF strings act as the layout's key, so a duplicate makes add
                // return false.
                assertTrue(shapes.add(shape.toString()));
            }
        }
    }
}
