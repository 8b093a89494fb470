package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One handle of AudioRangeSlideView: draws its drawable over its full size and remembers the
 * tick it stands on. Its horizontal place is set by the parent through setX.
 */
public class ThumbView extends View {

    public Drawable thumbDrawable;
    public int thumbWidth;
    public int tickIndex;

    public ThumbView(Context context, int thumbWidth, Drawable drawable) {
        super(context);
        this.thumbWidth = thumbWidth;
        this.thumbDrawable = drawable;
    }

    public int getRangeIndex() {
        return tickIndex;
    }

    public void setTickIndex(int tickIndex) {
        this.tickIndex = tickIndex;
    }

    /**
     * Whether a touch at (x, y) in the parent's coordinates falls on this handle; the touch area
     * reaches one handle width to each side, so a narrow handle is easy to grab.
     */
    public boolean isInTarget(int x, int y) {
        return x >= getX() - thumbWidth && x <= getX() + 2 * thumbWidth && y >= getY() && y <= getY() + getHeight();
    }

    public void setThumbDrawable(Drawable drawable) {
        thumbDrawable = drawable;
        invalidate();
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(thumbWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(0, 0, getWidth(), getHeight());
            thumbDrawable.draw(canvas);
        }
    }
}
