/*
 * Plain holder for a collage's outer margin, corner radius and piece padding.
 */
package com.syrovio.editor.editor.model;

public class PuzzleBorderModel {
    public float margin;
    public float radius;
    public float piecePadding;
}
