/*
 * Shows a five-cell rating control. Measuring asks for 40dp per cell. A touch that lifts sets the
 * rating from the cell under the finger, tells the listener and performs a click. onDraw fills the
 * first starCount dots with the on colour.
 */
package com.syrovio.editor.editor.ui.wiget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.base.lib.ui.widget.rating.RatingBarListener;

/**
 * Five stars in a row (drawn as dots); a tap on the n-th sets the rating to n. Starts with none.
 */
public class RatingBarView extends View {

    public static final int MAX_STARS = 5;

    public int starCount;
    public RatingBarListener listener;
    public final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float starSize;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = 40 * getResources().getDisplayMetrics().density;
        onPaint.setColor(Color.parseColor("#FFDA2D"));
        offPaint.setColor(Color.GRAY);
    }

    public void setOnRatingListener(RatingBarListener listener) {
        this.listener = listener;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int count) {
        // Values are clamped to 0..5: setStarCount(9) shows all five stars and -1 shows none.
        starCount = Math.max(0, Math.min(MAX_STARS, count));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize follows the parent's spec: an exact spec wins, and an at-most spec caps the
        // wanted size.
        int width = resolveSize((int) (starSize * MAX_STARS), widthMeasureSpec);
        int height = resolveSize((int) starSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) MAX_STARS;
            // With width 500 each cell is 100, and x = 250 gives 2 + 1 = 3. A finger past the
            // right edge is clamped to 5, and x = -30 truncates to 0, giving 1.
            setStarCount((int) (event.getX() / cell) + 1);
            if (listener != null) {
                listener.onRatingChanged(starCount);
            }
            // Calling performClick lets accessibility services and click listeners see the tap.
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the later ACTION_UP
        // reach this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) MAX_STARS;
        // The radius is 35% of the smaller of cell width and height, so dots never touch or
        // overflow.
        float radius = Math.min(cell, getHeight()) * 0.35f;
        for (int i = 0; i < MAX_STARS; i++) {
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, i < starCount ? onPaint : offPaint);
        }
    }
}
