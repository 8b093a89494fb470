package com.syrovio.editor.editor.ui.dialog;

/**
 * The answer given in a SaveVideoDialog: cancelled, or the chosen quality index.
 */
public interface SaveVideoListener {
    void onCancelSave();

    void onQualitySelected(int qualityIndex);
}
