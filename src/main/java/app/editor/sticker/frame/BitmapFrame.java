/*
 * Holds one frame: its bitmap, the rectangle it occupies and its position index, all public and
 * set by the constructor.
 */
package app.editor.sticker.frame;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class BitmapFrame {
    public RectF bounds;
    public Bitmap bitmap;
    public int index;

    public BitmapFrame(RectF bounds, Bitmap bitmap, int index) {
        this.bounds = bounds;
        this.bitmap = bitmap;
        this.index = index;
    }

}
