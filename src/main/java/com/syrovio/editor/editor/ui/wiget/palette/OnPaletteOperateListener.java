package com.syrovio.editor.editor.ui.wiget.palette;

/**
 * Told what the user does on a PaletteView: a colour picked from the list, and the value of the
 * palette's slider. Listeners without a slider keep the default, which does nothing.
 */
public interface OnPaletteOperateListener {
    void onColorSelected(int color);

    default void onBorderChanged(int progress) {
        PaletteOperateCallbacks.onBorderChanged(this, progress);
    }
}
