/*
 * Static hooks named for sticker lifecycle and gesture events, each taking a StickerView listener
 * and the affected sticker or stickers. Every body is empty, so none of them calls the listener
 * and a null listener or sticker has no effect.
 */
package app.editor.sticker2;

import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;

// No-op default callbacks.
public final class StickerCallbacks {

    public static void onStickerAdded(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    /**
     * Angle, scale factors and offsets are accepted but unused.
     */
    public static void onStickerTransformed(StickerView.OnStickerOperationListener listener, Sticker sticker, float angle, float scaleX, float scaleY, float dx, float dy) {
    }

    /**
     * Takes two stickers, neither of which is read.
     */
    public static void onStickerReplaced(StickerView.OnStickerOperationListener listener, Sticker sticker1, Sticker sticker2) {
    }

    public static void onStickerRemoved(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerFlipped(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerSelected(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerDeselected(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerMoved(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerRotated(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerTouched(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }

    public static void onStickerReleased(StickerView.OnStickerOperationListener listener, Sticker sticker) {
    }
}
