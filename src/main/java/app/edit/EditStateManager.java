/*
 * Process-wide holder for the current text sticker and a single listener for flip, mirror,
 * rotation and enabled changes, created lazily with double-checked locking. Each notify method
 * forwards to the listener when one is set and does nothing otherwise. Setting a new listener
 * replaces the old one, and reset clears both the sticker and the listener.
 */
package app.edit;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

public class EditStateManager {
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    public volatile static EditStateManager instance;

    public static EditStateManager getInstance() {
        if (instance == null) {
            synchronized (EditStateManager.class) {
                if (instance == null)
                    instance = new EditStateManager();
            }
        }
        return instance;
    }

    public TextStickerEntity textSticker;

    public void setTextSticker(TextStickerEntity textSticker) {
        this.textSticker = textSticker;
    }

    public TextStickerEntity getTextSticker() {
        return textSticker;
    }

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * After reset, notify calls do nothing until setListener is called again.
     */
    public void reset() {
        textSticker = null;
        listener = null;
    }

    public interface Listener {

        void onVerticalFlip(boolean vertical);

        void onHorizontalFlip(boolean horizontal);

        void onEnabled(boolean enabled);

        void onMirror(boolean mirror);

        void onRotation(boolean enabled, int direction);
    }

    public void notifyHorizontalFlip(boolean horizontal) {
        if (listener != null) {
            listener.onHorizontalFlip(horizontal);
        }
    }

    public void notifyVerticalFlip(boolean vertical) {
        if (listener != null) {
            listener.onVerticalFlip(vertical);
        }
    }

    public void notifyEnabled(boolean enabled) {
        if (listener != null) {
            listener.onEnabled(enabled);
        }
    }

    public void notifyRotation(boolean enabled, int direction) {
        if (listener != null) {
            listener.onRotation(enabled, direction);
        }
    }

    public void notifyMirror(boolean enabled) {
        if (listener != null) {
            listener.onMirror(enabled);
        }
    }
}
