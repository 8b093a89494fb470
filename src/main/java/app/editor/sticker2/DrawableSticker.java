/*
 * Sticker that draws a Drawable at its intrinsic size through the inherited transform, with bounds
 * fixed from that size at construction.
 */
package app.editor.sticker2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syrovio.editor.editor.model.StickerModel;

public class DrawableSticker extends Sticker {

    public int cachedWidth;
    public Drawable drawable;
    public Rect bounds;

    public DrawableSticker(Drawable drawable, String stickerName, StickerModel model) {
        this.drawable = drawable;
        this.stickerName = stickerName;
        this.model = model;
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Only this constructor fills cachedWidth; the other leaves it 0.
        cachedWidth = getWidth();
        getHeight();
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible)
            return;
        canvas.save();
        // Concatenating the sticker matrix lets the drawable draw in local coordinates from (0,0)
        // to its intrinsic size.
        canvas.concat(getMatrix());

        drawable.setBounds(bounds);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getHeight() {
        // Drawables without an intrinsic size report -1 here.
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }


}
