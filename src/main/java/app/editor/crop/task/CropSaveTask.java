package app.editor.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.syrovio.editor.editor.crop.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Crops the image in the background and hands the result to the CropImageView.
 */
  public final  class CropSaveTask extends AsyncTask<Void, Void, CropSaveTask.Result> {
    // region: Fields
    public final WeakReference<CropImageView> viewRef;
    public final Context context;
    public final Bitmap sourceBitmap;
    public final Uri sourceUri;
    public final float[] cropRect;
    public final int rotation;
     public final int reqWidth;
     public final int reqHeight;
    public final int outWidth;
     public final int outHeight;
    public final boolean flipHorizontally;
    public final int flipVertically;
      public final int sampleSize;
    public final Uri destinationUri;
    public final boolean useHighQuality;
    public final boolean keepExif;
    public final CropImageView.ResizeOptions options;
    public final Bitmap.CompressFormat format;
    public final int quality;
    // endregion

    // region: Constructor
    /**
     * @param cropView the CropImageView that initiated the crop
     * @param data the image to crop as Bitmap
     * @param cropRect the crop coordinates
     * @param degreesRotated the rotation of the image
     * @param outputWidth the target width of the cropped image
     * @param outputHeight the target height of the cropped image
     * @param options the options to use when resizing the cropped image
     */
   public CropSaveTask(CropImageView cropView, Bitmap data, float[] cropRect, int degreesRotated,
                                                           boolean flipHorizontally, int flipVertically, int sampleSize,
                                                           int outputWidth, int outputHeight,
                                                           boolean useHighQuality,
                                                           boolean keepExif, CropImageView.ResizeOptions options,
                                                           Uri destinationUri,
                                                           Bitmap.CompressFormat format,
                                                           int quality) {
        // Only a weak reference to the view is kept, so the view can be collected while the task
        // runs. The result is then discarded in onPostExecute.
        this.viewRef = new WeakReference<>(cropView);
        // cropView must not be null, because its context is read here at construction.
        this.context = cropView.getContext();
        this.sourceBitmap = data;
        // The Bitmap path has no source Uri and no requested decode size, since decodeBitmap takes
        // neither.
        this.sourceUri = null;
        this.reqWidth = 0;
        this.reqHeight = 0;
        this.cropRect = cropRect;
        this.rotation = degreesRotated;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.sampleSize = sampleSize;
        this.outWidth = outputWidth;
        this.outHeight = outputHeight;
        this.useHighQuality = useHighQuality;
        this.keepExif = keepExif;
        this.options = options;
        this.destinationUri = destinationUri;
        this.format = format;
        this.quality = quality;
    }

    /**
     * @param cropView the CropImageView that initiated the crop
     * @param data the image to crop as Uri
     * @param cropRect the crop coordinates
     * @param degreesRotated the rotation of the image
     * @param outputWidth the target width of the cropped image
     * @param outputHeight the target height of the cropped image
     * @param options the options to use when resizing the cropped image
     */
   public CropSaveTask(CropImageView cropView, Uri data, float[] cropRect, int degreesRotated,
                                                        int reqWidth, int reqHeight, boolean flipHorizontally,
                                                        int flipVertically, int sampleSize,
                                                        int outputWidth, int outputHeight,
                                                        boolean useHighQuality,
                                                        boolean keepExif, CropImageView.ResizeOptions options,
                                                        Uri destinationUri,
                                                        Bitmap.CompressFormat format,
                                                        int quality) {
        this.viewRef = new WeakReference<>(cropView);
        this.context = cropView.getContext();
        this.sourceBitmap = null;
        this.sourceUri = data;
        this.cropRect = cropRect;
        this.rotation = degreesRotated;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.sampleSize = sampleSize;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.outWidth = outputWidth;
        this.outHeight = outputHeight;
        this.useHighQuality = useHighQuality;
        this.keepExif = keepExif;
        this.options = options;
        this.destinationUri = destinationUri;
        this.format = format;
        this.quality = quality;
    }

    // endregion

    @Override
    public CropSaveTask.Result doInBackground(Void... params) {
        Context context = this.context;
        try {
            // A task cancelled before this point returns null, which onPostExecute skips entirely.
            if (!isCancelled()) {
                Bitmap bitmap;
                int orgSampleSize;
                // Each constructor sets only one source, so at most one of these branches applies.
                if (sourceUri != null) {
                    ImageProcessor.DecodeResult decodeResult = ImageProcessor
                            .decodeUri(context,
                                    sourceUri, cropRect, rotation, reqWidth, reqHeight,
                                    flipHorizontally, flipVertically, sampleSize,
                                    outWidth, outHeight, useHighQuality, keepExif);
                    orgSampleSize = decodeResult.sampleSize;
                    bitmap = decodeResult.bitmap;
                } else if (sourceBitmap != null) {
                    ImageProcessor.DecodeResult decodeResult = ImageProcessor
                            .decodeBitmap(sourceBitmap,
                                    cropRect, rotation, flipHorizontally, flipVertically, sampleSize,
                                    useHighQuality, keepExif);
                    orgSampleSize = decodeResult.sampleSize;
                    bitmap = decodeResult.bitmap;
                } else {
                    // With no source at all, the task yields an empty result with sample size 1
                    // rather than an error.
                    return new CropSaveTask.Result((Bitmap) null, 1);
                }
                // Resizing to outWidth by outHeight, following options, is a separate step that
                // runs after decoding.
                bitmap = ImageProcessor
                        .cropBitmap(bitmap, outWidth, outHeight, options);
                if (destinationUri == null) {
                    return new CropSaveTask.Result(bitmap, orgSampleSize);
                } else {
                    // When saving, the bitmap is written and then recycled here. The result
                    // carries only the Uri, and nothing may touch the bitmap afterwards.
                    ImageProcessor.saveBitmap(context, bitmap, destinationUri, format, quality);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return new CropSaveTask.Result(destinationUri, orgSampleSize);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure, including one from saving, becomes an error result instead of
            // propagating off the background thread. Its sample size is 1.
            return new CropSaveTask.Result(e, destinationUri != null);
        }
    }

    @Override
    public void onPostExecute(CropSaveTask.Result result) {
        // A null result only comes from cancellation in doInBackground.
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropView = viewRef.get();
                if (cropView != null) {
                    completeCalled = true;
                    cropView.onCropResult(result);
                }
            }

            // If the view is gone or the task was cancelled, nobody receives the bitmap, so it is
            // recycled here to free its pixels at once.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }

        }
    }

    /**
     * The result of the crop task.
     */
    public static final class Result {

        /**
         * The cropped bitmap
         */
        public final Bitmap bitmap;

        /**
         * The saved cropped bitmap uri
         */
        public final Uri uri;

        /**
         * The error that occurred during async bitmap cropping.
         */
        public final Exception error;

        /**
         * The sample size used while decoding
         */
        public final int sampleSize;

        /**
         * At most one of bitmap, uri and error is set. The no-source case in doInBackground sets
         * none of them.
         */
        public Result(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public Result(Uri bitmapUri, int sampleSize) {
            this.bitmap = null;
            this.uri = bitmapUri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public Result(Exception error, boolean isSave) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}
