/*
 * Decodes an image from a Uri on a background thread at a size scaled from the screen, applies its
 * rotation, and hands the outcome to a CropImageView. The constructor holds the view only weakly
 * and fixes the requested width and height. doInBackground decodes and then reads rotation,
 * checking for cancellation before each step. onPostExecute delivers the LoadResult to the view if
 * it still exists, and otherwise recycles the bitmap. Failures arrive as a LoadResult carrying the
 * exception instead of a bitmap.
 */
package app.editor.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.syrovio.editor.editor.crop.CropImageView;

import java.lang.ref.WeakReference;

public final  class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.LoadResult> {
    public final Uri sourceUri;
    public final WeakReference<CropImageView> viewRef;
    public final Context context;
    public final int reqWidth;
    public final int reqHeight;

    public Uri getSourceUri() {
        return sourceUri;
    }

    public BitmapLoadTask(CropImageView cropView, Uri sourceUri) {
        this.sourceUri = sourceUri;
        this.viewRef = new WeakReference<>(cropView);
        this.context = cropView.getContext();
        DisplayMetrics metrics = cropView.getResources().getDisplayMetrics();
        // Screen size is divided by density when density exceeds 1. For example, 1080 px at
        // density 3.0 gives a requested width of 360. At density 1 or less the raw pixel size is
        // used.
        double densityAdj = metrics.density > 1.0F ? (double)(1.0F / metrics.density) : 1.0D;
        this.reqWidth = (int)((double)metrics.widthPixels * densityAdj);
        this.reqHeight = (int)((double)metrics.heightPixels * densityAdj);

    }


    @Override
    public BitmapLoadTask.LoadResult doInBackground(Void... voids) {
        try {
            if (!isCancelled()) {
                ImageProcessor.DecodeResult decodeResult = ImageProcessor
                        .decodeSampled(
                                context, sourceUri, reqWidth, reqHeight);
                if (!isCancelled()) {
                    ImageProcessor.RotationResult ret = ImageProcessor
                            .readRotation(decodeResult.bitmap, context, sourceUri);
                    return new LoadResult(sourceUri, ret.bitmap, decodeResult.sampleSize, ret.rotation);
                }
            }

            // Reached only when cancelled; onPostExecute ignores a null result.
            return null;
        } catch (Exception e) {
            return new LoadResult(sourceUri, e);
        }
    }


    @Override
    public void onPostExecute(BitmapLoadTask.LoadResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropView = viewRef.get();
                if (cropView != null) {
                    completeCalled = true;
                    cropView.onLoadResult(result);
                }
            }

            // When the view is gone or the task was cancelled, nothing takes the bitmap, so it is
            // recycled here to free its memory.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }

        }
    }

    public static final class LoadResult {
        public final Uri uri;
        public final Bitmap bitmap;
        public final int sampleSize;
        public final int rotation;
        public final Exception error;

        public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int rotation) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.rotation = rotation;
            this.error = null;
        }

        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.rotation = 0;
            this.error = error;
        }
    }
}
