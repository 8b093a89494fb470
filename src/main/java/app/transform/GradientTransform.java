/*
 * Darkens the bottom of an image in Glide by drawing the source onto a bitmap of the same size and
 * overlaying a bottom-to-top gradient from opaque black to transparent. Output size follows the
 * source, not outWidth and outHeight. Equality, hash and cache key all derive from the colors
 * array, so changing the colors gives a distinct cached result.
 */
package app.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.Arrays;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class GradientTransform extends BitmapTransformation {

    public int[] colors = {Color.parseColor("#ff000000"), Color.TRANSPARENT};

    public GradientTransform() {
        super();
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap copyBitmap = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight());
        Canvas canvas = new Canvas(copyBitmap);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        //Set background
        canvas.drawBitmap(toTransform, null, new Rect(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight()), paint);

        //bottom to top gradient
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        // Bounds use the bitmap's own size, so the gradient covers the whole image.
        gradient.setBounds(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
        // Alpha 100 of 255 scales the whole gradient to about 39 percent opacity, so even the
        // bottom edge stays partly see-through.
        gradient.setAlpha(100);
        gradient.draw(canvas);

        return copyBitmap;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        // An exact class match is required, so an instance of a subclass is never equal to a plain
        // GradientTransform.
        if (o == null || GradientTransform.class != o.getClass()) {
            return false;
        } else {

            GradientTransform that = (GradientTransform) o;
            if (Arrays.equals(colors, that.colors)) return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(colors);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Arrays.toString puts every color value into the key, so instances with the same colors
        // share disk cache entries.
        messageDigest.update(("com.trailblazer.supercuttransformations.GradientTransformation" + Arrays.toString(colors)).getBytes(Key.CHARSET));
    }
}
