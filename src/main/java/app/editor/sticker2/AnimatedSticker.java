/*
 * Sticker that shows one bitmap out of a frame list, chosen by bitmapIndex and drawn through the
 * inherited transform. Its size is the current frame's size, and its opacity lives in a separate
 * alpha2 field applied through its own Paint.
 */
package app.editor.sticker2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.log.Logger2;

import com.syrovio.editor.editor.model.StickerModel;

import java.util.List;

public class AnimatedSticker extends Sticker {

    public Paint paint;
    public List<Bitmap> bitmaps;
    public int bitmapIndex = 0;
    public int alpha2 = 255;

    public AnimatedSticker(List<Bitmap> bitmaps, String stickerName, StickerModel model) {
        this.bitmaps = bitmaps;
        new Rect(0, 0, getWidth(), getHeight());
        this.stickerName = stickerName;
        this.model = model;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible)
            return;
        // Out-of-range indexes, including negative ones, draw nothing rather than failing.
        if (bitmapIndex < bitmaps.size() && bitmapIndex >= 0) {

            paint.setAlpha(alpha2);
            // The frame is drawn into a full-canvas offscreen layer that restore composites back.
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

            canvas.drawBitmap(bitmaps.get(bitmapIndex), getMatrix(), paint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha2 = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha2;
    }

    @Override
    public int getHeight() {
        if (bitmaps.isEmpty())
            return 0;
        // Clamps a too-high index to the last frame and stores it, so size queries also pull
        // bitmapIndex back in range.
        if (bitmapIndex >= bitmaps.size())
            bitmapIndex = bitmaps.size() - 1;
        return bitmaps.get(bitmapIndex).getHeight();
    }

    @Override
    public int getWidth() {
        if (bitmaps.isEmpty())
            return 0;
        if (bitmapIndex >= bitmaps.size())
            bitmapIndex = bitmaps.size() - 1;
        return bitmaps.get(bitmapIndex).getWidth();
    }

    public void setBitmapIndexByPercent(float percent) {
        // Truncating multiply: with 10 frames, 0.35 gives index 3, while 1.0 gives 10, one past
        // the end, which draw skips until a size query clamps it to 9.
        this.bitmapIndex = (int) (bitmaps.size() * percent);
        Logger2.logDebugArgs("Sticker", new Object[]{"setCurrentBitmapIndex percent " + percent + " currentBitmapIndex " + bitmapIndex});
    }


}
