/*
 * Wraps one Bitmap as a Drawable that paints it unscaled at the canvas origin with a dithering,
 * filtering Paint. It reports the bitmap's pixel size as both its intrinsic and minimum size, and
 * a null bitmap gives a 0 by 0 drawable that draws nothing.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapWrapperDrawable
extends Drawable
implements BitmapWrapper {
    public Bitmap bitmap;
    public Paint paint;
    /**
     * Captured once in the constructor, so assigning a different bitmap to the public field later
     * leaves the reported size unchanged.
     */
    public int width;
    public int height;

    public BitmapWrapperDrawable(Bitmap bitmap) {
        Paint paint;
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            this.width = this.bitmap.getWidth();
            this.height = this.bitmap.getHeight();
        } else {
            this.width = 0;
            this.height = 0;
        }
        this.paint = paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Android throws when a recycled bitmap is drawn, so a recycled or null bitmap is skipped
        // and the call draws nothing.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the bitmap may hold transparent pixels.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

    @Override
    public int getMinimumHeight() {
        return this.height;
    }

    @Override
    public int getMinimumWidth() {
        return this.width;
    }
}
