/*
 * Stands in for the layout type of the puzzle (collage) library (wuapnjie PuzzleView, not
 * served): a layout is the list of its pieces' areas, each a rectangle in fractions (0..1) of the
 * collage's width and height.
 */
package com.syrovio.editor.editor.ui.wiget.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayout {
    private final List<RectF> areas;

    public PuzzleLayout(List<RectF> areas) {
        this.areas = new ArrayList<>(areas);
    }

    public int getAreaCount() {
        return areas.size();
    }

    /** The area in fractions of the collage's size. */
    public RectF getArea(int index) {
        return areas.get(index);
    }
}
