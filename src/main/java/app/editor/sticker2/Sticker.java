/*
 * Base for stickers drawn on a canvas: subclasses supply size and drawing, while this class keeps
 * the transform and the path handles. The draw transform is built lazily from flip, then support,
 * then base, and cached in drawMatrix until setBaseMatrix or updateMatrix marks the lock dirty.
 * Corner, center and hit-test helpers map local points through that transform. The translate,
 * rotate, scale and flip methods change only the matrices of the stacked StickerPath handles, not
 * the sticker's own transform.
 */
package app.editor.sticker2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;

import java.util.Stack;

public abstract class Sticker {
    public static float defaultSize = 30f;
    /**
     * Serves both as the monitor guarding the matrices and as the flag telling getMatrix to
     * rebuild drawMatrix.
     */
    public final DirtyLock lock;
    public Matrix baseMatrix = new Matrix();
    public Stack<StickerPath> handles = new Stack<>();
    public boolean visible;
    public int alpha;
    public long timestamp;
    public float touchX;
    public float touchY;
    public float[] matrixValues;

    {
        new Stack<>();
        new Stack<>();
        new Stack<>();
        matrixValues = new float[9];
        startRotation = 0f;
        // New stickers start visible, selectable and fully opaque with alpha 255.
        selectable = true;
        visible = true;
        alpha = 255;
        lock = new DirtyLock();
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public String stickerName;
    public StickerModel model;
    public Matrix supportMatrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public Matrix flipMatrix = new Matrix();
    public boolean selectable;
    public boolean flippedVertically;
    public boolean flippedHorizontally;
    public float startRotation;

    public void setBaseMatrix(Matrix baseMatrix) {
        synchronized (lock) {
            this.baseMatrix.set(baseMatrix);
            lock.dirty = true;
        }
    }

    /**
     * Solves for supportMatrix so the composed transform equals newMatrix: support becomes
     * inverse(base) times newMatrix times inverse(flip), and getMatrix multiplies base, support
     * and flip, which cancels to newMatrix when both inverses exist.
     */
    public void updateMatrix(Matrix newMatrix) {
        synchronized (lock) {
            Matrix newSupportMatrix = new Matrix();
            Matrix newFlipMatrix = new Matrix();
            getBaseMatrix().invert(newSupportMatrix);
            flipMatrix.invert(newFlipMatrix);
            newSupportMatrix.preConcat(newMatrix);
            newSupportMatrix.preConcat(newFlipMatrix);
            supportMatrix.set(newSupportMatrix);
            lock.dirty = true;
        }
    }

    public static class DirtyLock {
        public boolean dirty = false;

    }

    /**
     * Returns a copy, so callers cannot change baseMatrix without going through setBaseMatrix and
     * the dirty flag.
     */
    public Matrix getBaseMatrix() {
        return new Matrix(baseMatrix);
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Returns local corners as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right, with coordinates swapped for each flipped axis so the same slots follow the
     * mirrored image.
     */
    public float[] getCornerPoints() {
        if (!flippedHorizontally && !flippedVertically)
            return new float[]{0f, 0f, getWidth(), 0f, 0f, getHeight(), getWidth(), getHeight()};
        else if (flippedHorizontally && !flippedVertically)
            return new float[]{getWidth(), 0f, 0f, 0f, getWidth(), getHeight(), 0f, getHeight()};
        else if (!flippedHorizontally && flippedVertically)
            return new float[]{0f, getHeight(), getWidth(), getHeight(), 0f, 0f, getWidth(), 0f};
        else
            return new float[]{getWidth(), getHeight(), 0f, getHeight(), getWidth(), 0f, 0f, 0f};
    }

    public PointF getCenter() {
        // Integer division: a width of 5 gives a center x of 2, not 2.5.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    public float getRotation() {
        return getMatrixAngle(getMatrix());
    }

    public float getCurrentHeight() {
        return getMatrixScale(getMatrix()) * getHeight();
    }

    public float getCurrentScale() {
        return getMatrixScale(getMatrix());
    }

    public float getCurrentWidth() {
        return getMatrixScale(getMatrix()) * getWidth();
    }

    /**
     * Returns the shared drawMatrix instance, so callers that need to keep or modify it should use
     * getMatrixCopy.
     */
    public Matrix getMatrix() {
        synchronized (lock) {
            if (lock.dirty) {
                drawMatrix.set(flipMatrix);
                drawMatrix.postConcat(supportMatrix);
                drawMatrix.postConcat(baseMatrix);
                lock.dirty = false;
            }
            return drawMatrix;
        }
    }

    public Stack<StickerPath> getHandles() {
        return handles;
    }

    public float[] getMappedCorners() {
        float[] corners = new float[8];
        getMatrix().mapPoints(corners, getCornerPoints());
        return corners;
    }

    public PointF getMappedCenter() {
        PointF original = getCenter();
        float[] point = mapPoints(new float[]{original.x, original.y});
        return new PointF(point[0], point[1]);
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void addHandle(StickerPath path) {
        handles.push(path);
    }

    public void setFlippedHorizontally(boolean flipped) {
        this.flippedHorizontally = flipped;
    }

    public void setFlippedVertically(boolean flipped) {
        this.flippedVertically = flipped;
    }

    public void translate(float scaleX, float scaleY) {
        for (StickerPath handle : handles)
            handle.getMatrix().postTranslate(scaleX, scaleY);
    }

    public void rotate(float angle, float centerX, float centerY) {
        for (StickerPath handle : handles) {
            handle.getMatrix().postRotate(angle, centerX, centerY);
        }
    }

    public void flip(StickerView.FlipDirection direction) {
        switch (direction) {
            case Horizontal:
                for (StickerPath handle : handles)
                    handle.getMatrix().preScale(-1, 1, handle.getBounds().centerX(), handle.getBounds().centerY());
                break;
            case Vertical:
                for (StickerPath handle : handles)
                    handle.getMatrix().preScale(1, -1, handle.getBounds().centerX(), handle.getBounds().centerY());
                break;
        }
    }

    public Matrix getMatrixCopy() {
        return new Matrix(getMatrix());
    }

    public float[] mapPoints(float[] points) {
        float[] values = new float[points.length];
        getMatrix().mapPoints(values, points);
        return values;
    }

    public void scale(float scaleX, float scaleY, float pivotX, float pivotY) {
        for (StickerPath handle : handles) {
            handle.getMatrix().postScale(scaleX, scaleY, pivotX, pivotY);
            // The stroke grows by the larger factor: width 2 scaled by (1.5, 3) becomes 6, and
            // setStrokeWidth may then shrink it again when the path scales strokes.
            handle.setStrokeWidth(handle.getStrokeWidth() * Math.max(scaleX, scaleY));
        }
    }

    public static float toScaledValue(float f) {
        // For example 11 maps to 5 and 55 maps to 25.
        return f / 55f * 25f;
    }

    public final float getMatrixAngle(Matrix matrix) {
        // For a pure rotation by t degrees the matrix holds MSCALE_X = cos t and MSKEW_X = -sin t,
        // so negating atan2 gives t back; at 30 degrees that is atan2(-0.5, 0.866) = -30, returned
        // as 30.
        return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)) * (180 / Math.PI));
    }

    public final float getMatrixScale(Matrix matrix) {
        // Length of the first column, which is the uniform scale under rotation: scale 2 rotated
        // 90 degrees gives MSCALE_X 0 and MSKEW_Y 2, so 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public final float getMatrixValue(Matrix matrix, int valueIndex) {
        // Overwrites the shared matrixValues buffer on every call.
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public Sticker getParent() {
        return null;
    }

    public boolean contains(float x, float y) {
        Matrix matrix = new Matrix();
        // Rotating both the corners and the touch point by the negative sticker angle turns the
        // sticker into an axis-aligned box, so a plain rectangle test works for rotated stickers.
        matrix.setRotate(-getRotation());

        float[] point = new float[2];
        float[] corners = new float[8];
        matrix.mapPoints(corners, getMappedCorners());
        matrix.mapPoints(point, new float[]{x, y});

        return DimenUtils.getBounds(corners).contains(point[0], point[1]);
    }
}
