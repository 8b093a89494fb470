/*
 * Draws a centred row of gray dots with a white dot for the current page, and follows a ViewPager
 * as its page-change listener. setViewPager registers the listener and calls refresh, which reads
 * the page count and the current item. After that, with the animation enabled, onPageScrolled
 * keeps a page index plus a fractional offset. Without it, onPageSelected jumps straight to the
 * new page. onDraw places the dots one spacing apart and draws the highlight at index plus offset.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.base.lib.ui.animation.IndicatorAnimation;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot highlighted. With the
 * animation enabled the highlight follows the pager's drag, moved by the animation class.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public boolean animationEnabled;
    public IndicatorAnimation animation;
    public int pageCount;
    public int position;
    public float positionOffset;

    public final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;
    public final float spacing;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density: at density 2 the radius is 6px and dot centres sit
        // 24px apart.
        radius = 3 * density;
        spacing = 12 * density;
        normalPaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.WHITE);
    }

    public PageIndicator setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        return this;
    }

    /**
     * The class is instantiated here; it must have a public no-argument constructor.
     */
    public PageIndicator setAnimationClass(Class<? extends IndicatorAnimation> animationClass) {
        try {
            // If the class has no usable no-argument constructor, newInstance fails and the cause
            // is rethrown as IllegalArgumentException; the previous animation then stays in place.
            animation = animationClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public PageIndicator setViewPager(ViewPager pager) {
        // Unregistering from the old pager keeps its scrolling from also moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        refresh();
        return this;
    }

    /**
     * Reads the page count and the current page again, after the adapter's data changed.
     */
    public void refresh() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        pageCount = adapter == null ? 0 : adapter.getCount();
        position = viewPager == null ? 0 : viewPager.getCurrentItem();
        // A stale drag fraction would shift the highlight off the page just read.
        positionOffset = 0;
        // A single page needs no indicator.
        setVisibility(pageCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only one of onPageScrolled and onPageSelected writes the position, chosen by
        // animationEnabled, so the highlight either glides every frame or jumps on selection.
        if (animationEnabled) {
            this.position = position;
            this.positionOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (!animationEnabled) {
            this.position = position;
            this.positionOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount <= 1) {
            return;
        }
        // With width 300, spacing 24 and 5 pages, startX = (300 - 96) / 2 = 102, so the dots sit
        // at 102, 126 … 198.
        float startX = (getWidth() - (pageCount - 1) * spacing) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, normalPaint);
        }
        // If an animation is set, its getInterpolation remaps the offset before use. With position
        // 1 and offset 0.5 and no animation, the highlight lands at 102 + 1.5 × 24 = 138.
        float moved = animation != null ? animation.getInterpolation(positionOffset) : positionOffset;
        canvas.drawCircle(startX + (position + moved) * spacing, y, radius, selectedPaint);
    }
}
