/*
 * Stands in for ViewPagerHelper of the MagicIndicator library (not served): keeps an indicator in
 * step with a ViewPager.
 */
package com.syrovio.editor.editor.ui.wiget.indicator;

import androidx.viewpager.widget.ViewPager;

public final class IndicatorHelper {
    private IndicatorHelper() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            // Scroll state changes are dropped here, while the library passes them on to the
            // indicator.
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
