/*
 * Stands in for the piece type of the puzzle (collage) library (wuapnjie PuzzleView, not served):
 * one picture placed in one area of the layout, filling it (centre-crop) with its own flips and
 * rotation.
 */
package com.syrovio.editor.editor.ui.wiget.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class PuzzlePiece {
    private Bitmap bitmap;
    private int areaIndex;
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private float rotation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PuzzlePiece(Bitmap bitmap, int areaIndex) {
        this.bitmap = bitmap;
        this.areaIndex = areaIndex;
    }

    /** The same picture filtered: flips and rotation stay. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Another picture: it starts unflipped and unrotated. */
    public void replace(Bitmap bitmap) {
        this.bitmap = bitmap;
        flippedHorizontally = false;
        flippedVertically = false;
        rotation = 0;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void flipHorizontally() {
        flippedHorizontally = !flippedHorizontally;
    }

    public void flipVertically() {
        flippedVertically = !flippedVertically;
    }

    public void rotate(float degrees) {
        rotation = (rotation + degrees) % 360;
    }

    /** Draws the picture to fill area, clipped to it with corners of the given radius. */
    public void draw(Canvas canvas, RectF area, float radius) {
        if (bitmap == null || bitmap.isRecycled() || area.isEmpty()) {
            return;
        }
        boolean quarterTurn = Math.round(rotation / 90f) % 2 != 0;
        float width = quarterTurn ? bitmap.getHeight() : bitmap.getWidth();
        float height = quarterTurn ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.max(area.width() / width, area.height() / height);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(flippedHorizontally ? -scale : scale, flippedVertically ? -scale : scale);
        matrix.postTranslate(area.centerX(), area.centerY());
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(area, radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }
}
