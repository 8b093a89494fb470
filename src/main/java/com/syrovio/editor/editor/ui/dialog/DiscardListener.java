package com.syrovio.editor.editor.ui.dialog;

/**
 * The answer given in a DiscardConfirmDialog: its negative or its positive button.
 */
public interface DiscardListener {
    void onCancel();

    void onConfirm();
}
