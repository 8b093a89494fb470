/*
 * Wraps one PuzzleLayout so it can be held as a list or adapter item.
 */
package com.syrovio.editor.editor.model;

import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;

public class PuzzleLayoutModel {
    public PuzzleLayout mPuzzleLayout;

    public PuzzleLayoutModel(PuzzleLayout puzzleLayout) {
        mPuzzleLayout = puzzleLayout;
    }
}
