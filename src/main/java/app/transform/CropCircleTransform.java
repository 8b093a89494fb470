/*
 * A Glide bitmap transformation that crops images to a circle, either at a fixed pixel size or at
 * the requested output size. Equality, hash and disk cache key all depend only on radius, so Glide
 * can reuse cached results for the same radius.
 */
package app.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CropCircleTransform extends BitmapTransformation {
    private static final String ID = "com.trailblazer.supercut.transformations.CropCircleTransformation.1";
    public int radius;

    public CropCircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A radius of zero or less falls back to outWidth by outHeight; for example, radius 48
        // gives a 48 by 48 result whatever the target size.
        if (radius > 0) {
            return TransformationUtils.circleCrop(pool, toTransform, radius, radius);
        }
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Instances with the same radius are equal, share one hash and write the same key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransform && ((CropCircleTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public String toString() {
        return "CropCircleTransformation()";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("com.trailblazer.supercut.transformations.CropCircleTransformation.1".getBytes(Key.CHARSET));
        // The radius is written as four big-endian bytes after the ID, so radius 48 adds the bytes
        // 00 00 00 30.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
