/*
 * Stands in for CommonNavigatorAdapter of the MagicIndicator library (not served): supplies the
 * titles and the indicator of a CommonNavigator.
 */
package com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class NavigatorAdapter {
    public abstract int getCount();

    /** A View that implements NavigatorTitle. */
    public abstract NavigatorTitle getTitleView(Context context, int index);

    /** A View that implements PagerIndicator, or null for none. */
    public abstract PagerIndicator getIndicator(Context context);
}
