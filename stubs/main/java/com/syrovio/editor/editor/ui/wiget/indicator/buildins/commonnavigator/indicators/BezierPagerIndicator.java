/*
 * Stands in for BezierPagerIndicator of the MagicIndicator library (not served): a dot under the
 * selected title that stretches towards the next title while the pager is dragged (two circles
 * joined by Bezier curves), its colour going through the given colours page by page.
 */
package com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.syrovio.editor.editor.ui.wiget.indicator.buildins.commonnavigator.abs.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class BezierPagerIndicator extends View implements PagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private List<Rect> titleBounds = new ArrayList<>();
    private int[] colors = {0xFFFFFFFF};
    private final float maxRadius;
    private final float minRadius;
    private final float bottomOffset;
    private float leftX;
    private float leftRadius;
    private float rightX;
    private float rightRadius;

    public BezierPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Radii and the bottom offset are fixed from the density here, while the library has
        // setters for them.
        maxRadius = 3.5f * density;
        minRadius = 2f * density;
        bottomOffset = 4f * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    public void onPositionsProvided(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (titleBounds.isEmpty()) {
            return;
        }
        int current = Math.max(0, Math.min(position, titleBounds.size() - 1));
        int next = Math.min(current + 1, titleBounds.size() - 1);
        float currentX = titleBounds.get(current).exactCenterX();
        float nextX = titleBounds.get(next).exactCenterX();
        // The leading circle moves first, the trailing one catches up in the second half.
        leftX = currentX + (nextX - currentX) * Math.max(0f, positionOffset * 2 - 1);
        // Both circles move linearly here, in two halves, while the library times them with an
        // accelerate and a decelerate interpolator.
        rightX = currentX + (nextX - currentX) * Math.min(1f, positionOffset * 2);
        leftRadius = maxRadius + (minRadius - maxRadius) * positionOffset;
        rightRadius = minRadius + (maxRadius - minRadius) * positionOffset;
        int from = colors[current % colors.length];
        int to = colors[next % colors.length];
        paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, from, to));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty()) {
            return;
        }
        float y = getHeight() - bottomOffset - maxRadius;
        canvas.drawCircle(leftX, y, leftRadius, paint);
        canvas.drawCircle(rightX, y, rightRadius, paint);
        path.reset();
        path.moveTo(rightX, y);
        path.lineTo(rightX, y - rightRadius);
        path.quadTo(leftX + (rightX - leftX) / 2f, y, leftX, y - leftRadius);
        path.lineTo(leftX, y + leftRadius);
        path.quadTo(leftX + (rightX - leftX) / 2f, y, rightX, y + rightRadius);
        path.close();
        canvas.drawPath(path, paint);
    }
}
