/*
 * Enumerates the kinds of editor elements, from frames and stickers to puzzle borders.
 */
package app.editor.element;

public enum ElementType
{
    FRAME,
    STICKER,
    STICKER_ALPHA,
    TEXT,
    CANVAS,
    FILTER,
    ROTATION,
    CROP,
    BACKGROUND,
    PUZZLE_LAYOUT,
    PUZZLE_BORDER;

    private ElementType()
    {
    }
}
