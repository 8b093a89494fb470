/*
 * Stands in for PhotoView (chrisbanes, 2.x API; not served), with the app's frame mask added. Only
 * the members the app calls: the picture is fitted to the view, a supplementary matrix holds the
 * user's zoom, pan and rotation (copyMatrixTo/applyMatrix), and a mask path, fitted to the view
 * and scaled by the mask ratio, clips the picture to a frame shape.
 */
package com.syrovio.editor.editor.ui.wiget.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private boolean zoomable = true;
    private float minScale = 1f;
    private float maxScale = 3f;
    private Path maskPath;
    private float maskRatio = 1f;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale() * detector.getScaleFactor();
                if (scale < minScale || scale > maxScale) {
                    return true;
                }
                suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setMinimumScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaximumScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** Sets the picture's rotation about the view centre to the given degrees. */
    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    /** Turns the picture about the view centre by the given degrees. */
    public void setRotationBy(float degrees) {
        suppMatrix.postRotate(degrees % 360, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    /** Copies the user's zoom, pan and rotation into matrix. */
    public void copyMatrixTo(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /** Replaces the user's zoom, pan and rotation. */
    public void applyMatrix(Matrix matrix) {
        suppMatrix.set(matrix);
        updateMatrix();
    }

    /** The frame shape the picture is clipped to; null removes the frame. */
    public void setMaskPath(Path path) {
        maskPath = path;
        invalidate();
    }

    /** Size of the frame shape, as a fraction of the largest size that fits the view. */
    public void setMaskRatio(float ratio) {
        maskRatio = ratio;
        invalidate();
    }

    public float getMaskRatio() {
        return maskRatio;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        suppMatrix.reset();
        requestLayout();
        updateBaseMatrix();
    }

    /**
     * Without an exact height the view takes the picture's shape at its width, as far as the
     * height allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int width = getMeasuredWidth();
        int height = (int) ((long) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        if (d != null && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        updateMatrix();
    }

    private void updateMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskPath == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(fitPath(maskPath, maskRatio, getWidth(), getHeight()));
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * The path scaled, keeping its shape, to ratio times the largest size that fits width x height,
     * and centred.
     */
    public static Path fitPath(Path path, float ratio, int width, int height) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        float w = width * ratio;
        float h = height * ratio;
        RectF target = new RectF((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
        matrix.setRectToRect(bounds, target, Matrix.ScaleToFit.CENTER);
        Path fitted = new Path();
        path.transform(matrix, fitted);
        return fitted;
    }
}
