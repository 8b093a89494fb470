package app.editor.util;

import android.graphics.RectF;

import com.syrovio.editor.editor.model.PuzzleLayoutModel;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage layouts for a number of photos (1 to the picker's maximum of 9): grids of rows, each
 * row split evenly, and the same grids turned into columns.
 */
public class PuzzleLayoutFactory {
    /** At most this many pieces side by side, and at most this many rows (or columns). */
    public static final int MAX_PER_LINE = 4;
    public static final int MAX_LINES = 4;
    public static final int MAX_LAYOUTS = 16;

    /** The layouts for pieceCount photos, as the layout panel lists them. */
    public static List<PuzzleLayoutModel> getLayouts(int pieceCount) {
        List<PuzzleLayoutModel> models = new ArrayList<>();
        for (PuzzleLayout layout : getPuzzleLayouts(pieceCount)) {
            models.add(new PuzzleLayoutModel(layout));
        }
        return models;
    }

    /**
     * The layouts for pieceCount photos; the first is the one a collage starts with. Each way of
     * splitting the photos into lines gives a layout of rows and, unless it is the same, one of
     * columns.
     */
    public static List<PuzzleLayout> getPuzzleLayouts(int pieceCount) {
        List<int[]> splits = new ArrayList<>();
        for (int lines = 1; lines <= MAX_LINES; lines++) {
            addSplits(pieceCount, lines, new int[lines], 0, splits);
        }
        List<PuzzleLayout> layouts = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int[] split : splits) {
            for (boolean rows : new boolean[]{true, false}) {
                // A single line of rows equals the columns of one-piece lines, and so on: the
                // key is the layout's areas, so each shape is listed once.
                List<RectF> areas = buildAreas(split, rows);
                String key = areas.toString();
                if (!seen.contains(key) && layouts.size() < MAX_LAYOUTS) {
                    seen.add(key);
                    layouts.add(new PuzzleLayout(areas));
                }
            }
        }
        return layouts;
    }

    /** Every way of writing remaining as a sum of the given number of lines of 1..MAX_PER_LINE. */
    private static void addSplits(int remaining, int lines, int[] split, int index, List<int[]> out) {
        if (index == lines) {
            if (remaining == 0) {
                out.add(split.clone());
            }
            return;
        }
        for (int n = 1; n <= Math.min(MAX_PER_LINE, remaining); n++) {
            split[index] = n;
            addSplits(remaining - n, lines, split, index + 1, out);
        }
    }

    /** split[i] pieces side by side in line i; lines are rows top to bottom, or columns left to right. */
    private static List<RectF> buildAreas(int[] split, boolean rows) {
        List<RectF> areas = new ArrayList<>();
        float lineSize = 1f / split.length;
        for (int line = 0; line < split.length; line++) {
            float pieceSize = 1f / split[line];
            for (int i = 0; i < split[line]; i++) {
                float along = i * pieceSize;
                float across = line * lineSize;
                areas.add(rows
                        ? new RectF(along, across, along + pieceSize, across + lineSize)
                        : new RectF(across, along, across + lineSize, along + pieceSize));
            }
        }
        return areas;
    }
}
