package app.edit.event;

import app.editor.model2.EditSession;

/**
 * Posted when the selected collage piece changes: first is the piece selected before, second the
 * piece selected now.
 */
public class ImagePair {
    public final EditSession first;
    public final EditSession second;

    public ImagePair(EditSession first, EditSession second) {
        this.first = first;
        this.second = second;
    }
}
