package com.syrovio.editor.editor.ui.wiget.palette;

/**
 * Told that the "none" entry of a PaletteView was tapped.
 */
public interface OnDisableListener {
    void onDisable(PaletteView view);
}
