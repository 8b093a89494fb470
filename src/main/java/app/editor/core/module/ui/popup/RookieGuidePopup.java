package app.editor.core.module.ui.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A first-use tip shown above or below an anchor view. A tap on the tip dismisses it, and the
 * listener then hands on to the next tip of the chain.
 */
public class RookieGuidePopup extends PopupWindow {

    public Listener listener;

    public RookieGuidePopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setOutsideTouchable(true);
        contentView.setOnClickListener(v -> dismiss());
        setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    /**
     * Shows the tip over the anchor's top edge, moved by the offsets (a negative y goes up).
     */
    public void showAbove(View anchor, int xOffset, int yOffset, Listener listener) {
        this.listener = listener;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset, location[1] + yOffset);
    }

    /**
     * Shows the tip under the anchor, moved by the offsets.
     */
    public void showBelow(View anchor, int xOffset, int yOffset, Listener listener) {
        this.listener = listener;
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public interface Listener {
        void onDismiss();
    }
}
