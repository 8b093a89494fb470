/*
 * Stands in for the bitmap helpers (BitmapUtils) of the Android-Image-Cropper library (ArthurHub,
 * not served) that the app's crop worker tasks (BitmapLoadTask, CropSaveTask) call: sampled
 * decoding, EXIF rotation, cropping with rotation and flips, resizing and writing the result.
 */
package app.editor.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.syrovio.editor.editor.crop.CropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageProcessor {

    private ImageProcessor() {
    }

    public static final class DecodeResult {
        public final Bitmap bitmap;
        public final int sampleSize;

        DecodeResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    public static final class RotationResult {
        public final Bitmap bitmap;
        public final int rotation;

        RotationResult(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            this.rotation = rotation;
        }
    }

    /** Decodes the image at the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
    public static DecodeResult decodeSampled(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Failed to decode " + uri);
            }
            return new DecodeResult(bitmap, sampleSize);
        }
    }

    /** Turns the bitmap upright by the image's EXIF orientation; the result says by how many degrees. */
    public static RotationResult readRotation(Bitmap bitmap, Context context, Uri uri) {
        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            degrees = new ExifInterface(in).getRotationDegrees();
        } catch (Exception ignored) {
        }
        if (degrees == 0) {
            return new RotationResult(bitmap, 0);
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return new RotationResult(rotated, degrees);
    }

    /** Decodes the image at the sample size and crops it by the crop points given in full-size pixels. */
    public static DecodeResult decodeUri(Context context, Uri uri, float[] cropPoints, int rotation,
                                         int reqWidth, int reqHeight, boolean flipHorizontally,
                                         int flipVertically, int sampleSize, int outWidth, int outHeight,
                                         boolean useHighQuality, boolean keepExif) throws IOException {
        int sample = Math.max(sampleSize, 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap full;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            full = BitmapFactory.decodeStream(in, null, options);
        }
        if (full == null) {
            throw new IOException("Failed to decode " + uri);
        }
        float[] scaled = new float[cropPoints.length];
        for (int i = 0; i < cropPoints.length; i++) {
            scaled[i] = cropPoints[i] / sample;
        }
        DecodeResult result = decodeBitmap(full, scaled, rotation, flipHorizontally, flipVertically, sample,
                useHighQuality, keepExif);
        if (result.bitmap != full) {
            full.recycle();
        }
        return result;
    }

    /**
     * Crops the bitmap to the bounds of the crop points (x, y pairs in the bitmap's pixels), then
     * rotates and flips the cut.
     */
    public static DecodeResult decodeBitmap(Bitmap bitmap, float[] cropPoints, int rotation,
                                            boolean flipHorizontally, int flipVertically, int sampleSize,
                                            boolean useHighQuality, boolean keepExif) {
        RectF bounds = new RectF(cropPoints[0], cropPoints[1], cropPoints[0], cropPoints[1]);
        for (int i = 2; i + 1 < cropPoints.length; i += 2) {
            bounds.union(cropPoints[i], cropPoints[i + 1]);
        }
        Rect rect = new Rect();
        bounds.round(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically != 0 ? -1 : 1);
        Bitmap cut = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
        return new DecodeResult(cut, sampleSize);
    }

    /** Scales the bitmap to fit outWidth x outHeight as the options ask; NONE or no size keeps it. */
    public static Bitmap cropBitmap(Bitmap bitmap, int outWidth, int outHeight, CropImageView.ResizeOptions options) {
        if (bitmap == null || outWidth <= 0 || outHeight <= 0 || options == null
                || options == CropImageView.ResizeOptions.NONE) {
            return bitmap;
        }
        float scale = Math.min((float) outWidth / bitmap.getWidth(), (float) outHeight / bitmap.getHeight());
        if (options == CropImageView.ResizeOptions.RESIZE_INSIDE && scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }

    /** Writes the bitmap to the Uri in the given format. */
    public static void saveBitmap(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format,
                                  int quality) throws IOException {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("Cannot write " + uri);
            }
            bitmap.compress(format, quality, out);
        }
    }
}
