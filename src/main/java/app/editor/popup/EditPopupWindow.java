/*
 * A popup with two menu entries: each click first dismisses the popup, then tells the listener
 * which entry was chosen, if one is set; show places the menu above its anchor.
 */
package app.editor.popup;

import android.view.View;
import android.widget.PopupWindow;

import com.trailblazer.supercut.R;

/**
 * The editor's "add" menu: more videos from the picker, or a blank clip.
 */
public class EditPopupWindow extends PopupWindow {

    public OnClipChangedListener listener;

    public EditPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setOutsideTouchable(true);
        contentView.findViewById(R.id.add_video).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAddVideoFile();
            }
        });
        contentView.findViewById(R.id.add_blank).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAddBlankVideo();
            }
        });
    }

    public void setListener(OnClipChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu above the anchor, shifted by the offsets.
     */
    public void show(View anchor, int xOffset, int yOffset) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A fixed height given to the constructor wins; WRAP_CONTENT and MATCH_PARENT are
        // negative, so the measured height is used for them.
        int height = getHeight() > 0 ? getHeight() : getContentView().getMeasuredHeight();
        // A drop-down sits below the anchor, so subtracting both heights lifts it: a 200 px menu
        // over a 48 px anchor turns yOffset 0 into -248, bottom at the anchor's top.
        showAsDropDown(anchor, xOffset, yOffset - height - anchor.getHeight());
    }

    public interface OnClipChangedListener {

        void onAddVideoFile();

        void onAddBlankVideo();
    }
}
