/*
 * Stands in for IPagerTitleView of the MagicIndicator library (not served): a title of a
 * CommonNavigator, told when its page is selected or not.
 */
package com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs;

public interface NavigatorTitle {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
