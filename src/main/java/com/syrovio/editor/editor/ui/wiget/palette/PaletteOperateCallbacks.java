package com.syrovio.editor.editor.ui.wiget.palette;

/**
 * The default behaviour of OnPaletteOperateListener, for overrides that hand back to it.
 */
public final class PaletteOperateCallbacks {
    private PaletteOperateCallbacks() {
    }

    /** The slider value is not used. */
    public static void onBorderChanged(OnPaletteOperateListener listener, int progress) {
    }
}
