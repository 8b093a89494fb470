/*
 * Stands in for OnRangeChangedListener of the RangeSeekBar library (Jay-Goo, not served): the
 * callbacks RangeSeekBar sends while its thumb moves.
 */
package com.syrovio.editor.editor.ui.wiget.seekbar;

public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
