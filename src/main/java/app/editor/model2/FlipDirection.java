/*
 * Flip choices for the image, with NONE meaning no flip.
 */
package app.editor.model2;

public enum FlipDirection {
    NONE, HORIZONTAL, VERTICAL
}
