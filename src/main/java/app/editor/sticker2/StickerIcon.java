/*
 * Draws a round handle at a point set from outside and, as a StickerTouchListener, turns touches
 * on it into actions on the StickerView: a move on the zoom handle scales and rotates the current
 * sticker, and the release deletes it, flips it horizontally or ends the zoom, by type.
 */
package app.editor.sticker2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;

/**
 * Corner handle of a StickerView's current sticker. Its type gives the corner it sits on and what
 * a touch on it does. Drawn as a filled circle in the type's colour with a white mark.
 */
public class StickerIcon implements StickerTouchListener {

    /**
     * corner indexes Sticker's corner order: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    public enum IconType {
        /**
         * No handle uses corner 2, the bottom-left.
         */
        DELETE(0, 0xFFE53935),
        FLIP(1, 0xFF1E88E5),
        ZOOM(3, 0xFF43A047);

        public final int corner;
        public final int color;

        IconType(int corner, int color) {
            this.corner = corner;
            this.color = color;
        }

        public StickerIcon createIcon(Context context) {
            return new StickerIcon(context, this);
        }
    }

    public final IconType type;
    public final float radius;
    public float x;
    public float y;
    public final Paint fillPaint;
    public final Paint markPaint;

    public StickerIcon(Context context, IconType type) {
        this.type = type;
        float density = context.getResources().getDisplayMetrics().density;
        // Radius is 12 dp in pixels: on a density 3 screen it is 36 px, a circle 72 px across.
        radius = 12 * density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(type.color);
        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The hit area is the drawn circle itself; a point exactly on its edge counts as a hit.
     */
    public boolean hits(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, fillPaint);
        // Mark strokes reach half the radius from the centre each way: a cross for delete, a plus
        // for flip, and for zoom a diagonal with an arrowhead corner at its lower-right end.
        float r = radius / 2;
        switch (type) {
            case DELETE:
                canvas.drawLine(x - r, y - r, x + r, y + r, markPaint);
                canvas.drawLine(x - r, y + r, x + r, y - r, markPaint);
                break;
            case FLIP:
                canvas.drawLine(x - r, y, x + r, y, markPaint);
                canvas.drawLine(x, y - r, x, y + r, markPaint);
                break;
            case ZOOM:
                canvas.drawLine(x - r, y - r, x + r, y + r, markPaint);
                canvas.drawLine(x + r, y + r, x + r, y, markPaint);
                canvas.drawLine(x + r, y + r, x, y + r, markPaint);
                break;
        }
    }

    @Override
    public void handleTouchDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void handleTouchMove(StickerView stickerView, MotionEvent event) {
        // Only zoom follows the finger while it moves; delete and flip act once, on release.
        if (type == IconType.ZOOM) {
            stickerView.zoomAndRotateCurrentSticker(event);
        }
    }

    @Override
    public void handleTouchUp(StickerView stickerView, MotionEvent event) {
        switch (type) {
            case DELETE:
                stickerView.removeCurrentSticker();
                break;
            case FLIP:
                stickerView.flipCurrentSticker(StickerView.FlipDirection.Horizontal);
                break;
            case ZOOM:
                stickerView.onZoomFinished();
                break;
        }
    }
}
