/*
 * Stands in for IPagerIndicator of the MagicIndicator library (not served): the mark a
 * CommonNavigator draws under its titles, following the pager.
 */
package com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface PagerIndicator {
    /** The bounds of each title, in the indicator's coordinates. */
    void onPositionsProvided(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset);
}
