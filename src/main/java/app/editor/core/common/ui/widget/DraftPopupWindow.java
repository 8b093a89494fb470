/*
 * A popup menu of three actions for one draft, each forwarded to a Listener. showAt records the
 * draft and opens the menu under an anchor, and a tap on an action row dismisses the popup and
 * then passes the recorded draft to the matching listener method.
 */
package app.editor.core.common.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.trailblazer.supercut.R;

/**
 * The draft box's menu for one draft: rename, copy or delete it.
 */
public class DraftPopupWindow extends PopupWindow {

    public Listener listener;
    public VideoDraftEntity draft;

    public DraftPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setOutsideTouchable(true);
        // Each row dismisses the popup before calling the listener. If the listener or the draft
        // is still null, the tap only closes the menu.
        contentView.findViewById(R.id.rename_container).setOnClickListener(v -> {
            dismiss();
            if (listener != null && draft != null) {
                listener.onEdit(draft);
            }
        });
        contentView.findViewById(R.id.copy_container).setOnClickListener(v -> {
            dismiss();
            if (listener != null && draft != null) {
                listener.onCopy(draft);
            }
        });
        contentView.findViewById(R.id.delete_container).setOnClickListener(v -> {
            dismiss();
            if (listener != null && draft != null) {
                listener.onDelete(draft);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu for the draft below the anchor, shifted by the offsets.
     */
    public void showAt(VideoDraftEntity draft, View anchor, int xOffset, int yOffset) {
        // The draft is stored before the menu is shown, so a reused popup always acts on the
        // latest draft it was given.
        this.draft = draft;
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public interface Listener {

        void onEdit(VideoDraftEntity draft);

        void onCopy(VideoDraftEntity draft);

        void onDelete(VideoDraftEntity draft);
    }
}
