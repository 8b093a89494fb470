/*
 * Lets the user rename a video draft in a dialog that uses the default dialog theme. setDraft
 * stores the draft and fills in its current name. Confirm writes the edited text into that same
 * draft object, notifies the DraftRenameListener and closes the dialog.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.trailblazer.supercut.R;

public class VEDraftRenameDialog extends Dialog {
    public EditText nameEditText;

    public Button cancelButton;

    public Button confirmButton;

    public VideoDraftEntity draft;

    public DraftRenameListener listener;

    public VEDraftRenameDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_draft_box_rename_dialog);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        nameEditText = findViewById(R.id.edit);

        cancelButton.setOnClickListener((v) -> {
            dismiss();
        });

        confirmButton.setOnClickListener((v) -> {
            // If no draft is set, confirm only dismisses the dialog and the listener is not
            // called.
            if (draft != null) {
                draft.name = String.valueOf(nameEditText.getText());
                if (listener != null) {
                    listener.onDraftRenamed(draft);
                }
            }

            dismiss();
        });
    }

    public void setDraft(VideoDraftEntity draft) {
        // A null draft is ignored and any earlier draft stays in place; an empty name leaves the
        // field's current text unchanged.
        if (draft == null) {
            return;
        }

        this.draft = draft;
        if (!TextUtils.isEmpty(draft.name)) {
            nameEditText.setText(draft.name);
        }
    }

    public void setListener(DraftRenameListener listener) {
        this.listener = listener;
    }

    public interface DraftRenameListener {
        void onDraftRenamed(VideoDraftEntity draft);
    }

}
