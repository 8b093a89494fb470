/*
 * Asks the user to confirm or cancel a discard and forwards the choice to a DiscardListener. The
 * constructor looks up the views once in initViews, and after that the setters restyle the icon,
 * the texts and the button backgrounds. The positive button is a container view whose label is a
 * separate TextView, so setPositiveText and setPositiveBackground change different views.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.trailblazer.supercut.R;

public class DiscardConfirmDialog extends Dialog {
    public View positiveButton;
    public TextView negativeButton;
    public TextView positiveText;
    public DiscardListener listener;
    public ImageView icon;

    public DiscardConfirmDialog(Context context) {
        super(context, R.style.custom_dialog);
        initViews(context);
    }

    public void setListener(DiscardListener listener) {
        this.listener = listener;
    }

    public void setNegativeText(int res) {
        negativeButton.setText(res);
    }

    public void setPositiveBackground(int res) {
        positiveButton.setBackgroundResource(res);
    }

    public void setIconResource(@DrawableRes int res) {
        icon.setImageResource(res);
    }

    public void setPositiveText(int res) {
        positiveText.setText(res);
    }

    public void setNegativeBackground(int res){
        negativeButton.setBackgroundResource(res);
    }

    public final void initViews(Context context) {
        setContentView(R.layout.dialog_discard_confirm);
        positiveButton = findViewById(R.id.tv_positive);
        negativeButton = findViewById(R.id.tv_negative);
        positiveText = findViewById(R.id.tv_positive_txt);
        icon = findViewById(R.id.conform_icon);
        // The listener is read at click time, so it can be set or replaced after construction. If
        // none is set, a click does nothing, and neither button closes the dialog itself.
        negativeButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onCancel();
        });
        positiveButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onConfirm();
        });
    }
}
