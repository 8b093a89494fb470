/*
 * Exposes a full-size bitmap and a thumbnail bitmap.
 */
package app.editor.view;

import android.graphics.Bitmap;

public interface BitmapView {

    Bitmap getBitmap();

    Bitmap getThumbnail();
}
