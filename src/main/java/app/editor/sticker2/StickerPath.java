/*
 * Pairs a Path with its own transform matrix and stroke width; Sticker moves, rotates, scales and
 * flips its handles by changing these matrices.
 */
package app.editor.sticker2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class StickerPath {

    public boolean strokeScaled = false;
    public Path path = new Path();
    public Matrix matrix = new Matrix();
    /**
     * A value of -1 marks a width not yet set.
     */
    public float strokeWidth = -1.0f;
    public RectF bounds;

    public StickerPath() {
    }

    public void setStrokeScaled(boolean strokeScaled) {
        this.strokeScaled = strokeScaled;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public Path getPath() {
        return path;
    }

    public RectF getBounds() {
        // Computed once from the untransformed path and cached, so later path or matrix changes
        // are not reflected.
        if (bounds == null) {
            bounds = new RectF();
            path.computeBounds(bounds, true);
        }
        return bounds;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // With strokeScaled set, 11 is stored as 5.
        if (strokeScaled)
            this.strokeWidth = Sticker.toScaledValue(strokeWidth);
    }

    public Matrix getMatrix() {
        return matrix;
    }

}
