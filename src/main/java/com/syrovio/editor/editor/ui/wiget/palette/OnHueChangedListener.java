package com.syrovio.editor.editor.ui.wiget.palette;

/**
 * Told the hue picked on a HueView: on every change while dragging, and once when the touch ends.
 */
public interface OnHueChangedListener {
    void onHueChanged(float hue);

    void onHueChangeEnd(float hue);
}
