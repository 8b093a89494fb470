/*
 * Declares touch hooks for the down, move and up phases, each given the StickerView and the
 * MotionEvent.
 */
package app.editor.sticker2;

import android.view.MotionEvent;

import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;

public interface StickerTouchListener {

    void handleTouchDown(StickerView stickerView, MotionEvent event);

    void handleTouchMove(StickerView stickerView, MotionEvent event);

    void handleTouchUp(StickerView stickerView, MotionEvent event);

}
