/*
 * Stands in for CropImageView of the Android-Image-Cropper library (ArthurHub, not served). Only
 * the members the app calls: it shows a bitmap fitted to the view with a crop frame over it, that
 * can be dragged and resized by touch, keeps an optional fixed aspect ratio, and crops
 * asynchronously through the app's CropSaveTask, whose result it hands to its listener.
 */
package com.syrovio.editor.editor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.crop.task.BitmapLoadTask;
import app.editor.crop.task.CropSaveTask;

public class CropImageView extends View {

    public enum ScaleType {FIT_CENTER}

    public enum CropShape {RECTANGLE}

    public enum Guidelines {ON_TOUCH}

    /** How the cropped image is resized to the requested size. */
    public enum ResizeOptions {NONE, RESIZE_INSIDE}

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap. */
    public static class CropResult {
        /**
         * The stub's result carries only the bitmap, while the library's result also holds the
         * URI, an error, the crop points and the rotation.
         */
        private final Bitmap bitmap;

        public CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_CORNER = 2;

    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean showCropOverlay = true;
    private boolean showGuidelines;
    private OnCropImageCompleteListener listener;
    private CropSaveTask cropTask;
    private int touchMode = TOUCH_NONE;
    private int touchCorner;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, which always fits the whole image centred in the padded view; the
     * library applies the scale type it is given.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setCropShape(CropShape cropShape) {
    }

    public void setGuidelines(Guidelines guidelines) {
    }

    /**
     * Ignored: only one pointer is tracked here, while the library with multi-touch on lets a
     * second finger resize the crop window.
     */
    public void setMultiTouchEnabled(boolean enabled) {
    }

    /**
     * Ignored: the image never zooms in this stub, while the library with auto-zoom on zooms in
     * when the crop window gets small.
     */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    /**
     * Ignored: no progress bar appears here while a crop runs, unlike the library.
     */
    public void setShowProgressBar(boolean show) {
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
        invalidate();
    }

    /** Fixes the frame to aspectX:aspectY and fits the largest such frame in the image. */
    public void setAspectRatio(int aspectX, int aspectY) {
        aspectRatioX = aspectX;
        aspectRatioY = aspectY;
        fixedAspectRatio = true;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixed) {
        if (fixedAspectRatio != fixed) {
            fixedAspectRatio = fixed;
            resetCropRect();
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
        updateMatrix();
    }

    /** The crop frame in the image's pixels. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        cropRect.round(rect);
        return rect;
    }

    public void setCropRect(Rect rect) {
        if (bitmap == null) {
            return;
        }
        cropRect.set(rect);
        cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Crops off the main thread; the result reaches the listener. */
    public void getCroppedImageAsync() {
        if (bitmap == null) {
            return;
        }
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        float[] points = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        cropTask = new CropSaveTask(this, bitmap, points, 0, false, 0, 1, 0, 0, false, false,
                ResizeOptions.NONE, null, Bitmap.CompressFormat.PNG, 100);
        cropTask.execute();
    }

    /** Called by BitmapLoadTask with the decoded image. */
    public void onLoadResult(BitmapLoadTask.LoadResult result) {
        if (result.error == null) {
            setImageBitmap(result.bitmap);
        }
    }

    /** Called by CropSaveTask with the cropped image. */
    public void onCropResult(CropSaveTask.Result result) {
        cropTask = null;
        if (listener != null) {
            listener.onCropImageComplete(this, new CropResult(result.bitmap));
        }
    }

    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2f;
        float top = (bitmap.getHeight() - height) / 2f;
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    private void updateMatrix() {
        imageMatrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                            getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        if (!showCropOverlay) {
            return;
        }
        RectF frame = new RectF();
        imageMatrix.mapRect(frame, cropRect);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(image);
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        if (showGuidelines) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) {
            return false;
        }
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(point[0], point[1]);
                showGuidelines = touchMode != TOUCH_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    moveBy(point[0] - lastX, point[1] - lastY);
                } else if (touchMode == TOUCH_CORNER) {
                    dragCorner(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                showGuidelines = false;
                break;
            default:
                break;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return touchMode != TOUCH_NONE || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    /** A touch near a corner resizes (touchCorner: bit 1 = right, bit 2 = bottom), inside moves. */
    private int hitTest(float x, float y) {
        float[] scale = new float[9];
        imageMatrix.getValues(scale);
        float slop = 24 * getResources().getDisplayMetrics().density / Math.max(scale[Matrix.MSCALE_X], 0.01f);
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) < slop && Math.abs(corners[i][1] - y) < slop) {
                touchCorner = i;
                return TOUCH_CORNER;
            }
        }
        return cropRect.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /** Moves the dragged corner; the opposite corner stays, and a fixed ratio is kept. */
    private void dragCorner(float x, float y) {
        // Only the four corners resize the frame here, while the library's crop window can also be
        // dragged by its edges.
        boolean right = (touchCorner & 1) != 0;
        boolean bottom = (touchCorner & 2) != 0;
        float anchorX = right ? cropRect.left : cropRect.right;
        float anchorY = bottom ? cropRect.top : cropRect.bottom;
        float minSize = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float width = Math.max(minSize, right ? Math.min(x, bitmap.getWidth()) - anchorX : anchorX - Math.max(x, 0));
        float height = Math.max(minSize, bottom ? Math.min(y, bitmap.getHeight()) - anchorY : anchorY - Math.max(y, 0));
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = right ? anchorX : anchorX - width;
        float top = bottom ? anchorY : anchorY - height;
        cropRect.set(left, top, left + width, top + height);
    }
}
