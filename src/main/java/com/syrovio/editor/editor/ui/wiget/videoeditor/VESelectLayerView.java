/*
 * A range selector drawn over a strip: two handles at pixel positions startPos and endPos that the
 * user drags, with the area outside the range darkened. A touch down within 150 px of a handle
 * picks it. Moves then update that handle while keeping a gap to the other, redraw, and report
 * both positions as fractions of viewWidth; up, cancel or outside drops the pick. The view's size
 * comes only from viewWidth and viewHeight, which callers set, while selectHeight sets how tall
 * the frame and dark areas are.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VESelectLayerView extends View implements View.OnTouchListener {
    /**
     * Handle positions in pixels from the left edge; startPos must stay below endPos for drawing
     * and dragging to make sense.
     */
    public long startPos;
    public long endPos;
    public int viewWidth;
    public int viewHeight;
    /**
     * Height of the frame and dark areas; the handle bars use the full viewHeight.
     */
    public int selectHeight;
    public Paint paint = new Paint();
    private final int TARGET_TYPE_START = 0;
    private final int TARGET_TYPE_END = 1;
    /**
     * Handle being dragged: TARGET_TYPE_START, TARGET_TYPE_END, or -1 for none.
     */
    public int dragTarget = -1;
    /**
     * Held while drawing.
     */
    public final Object lock = new Object();

    /**
     * 选择范围变化监听器
     */
    public RangeListener rangeListener;

    public VESelectLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        new Matrix();
        setOnTouchListener(this);
    }

    public final void drawSelection(Canvas canvas) {
        float start = startPos;
        float end = endPos;
        float selectHeight = this.selectHeight;
        // The left dark area is skipped when the range starts within 2 px of the edge.
        if (startPos > 2) {
            paint.setColor(0x77000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, start, selectHeight, paint);
        }

        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        canvas.drawRect(start, 0, end, selectHeight, paint);

        float viewHeight = this.viewHeight;
        paint.setStyle(Paint.Style.FILL);
        // Handles are 2 px bars just inside each end of the frame, drawn to the full view height.
        canvas.drawRect(start, 0, (start + 2), viewHeight, paint);
        canvas.drawRect(end - 2, 0, end, viewHeight, paint);

        // The right dark area is skipped when the range ends within 12 px of the right edge.
        if (end < (viewWidth - 12)) {
            paint.setColor(0x77000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(end, 0, viewWidth, selectHeight, paint);
        }
    }

    /**
     * A zero viewWidth gives an infinite or NaN fraction.
     */
    public float getSelectEndPos() {
        return endPos * 1.0f / viewWidth;
    }

    public float getSelectStartPos() {
        return startPos * 1.0f / viewWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        synchronized (lock) {
            drawSelection(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so viewWidth and viewHeight must be set before layout.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float posX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start is tested first, so when both handles are in reach it wins: with start 100
                // and end 200, a touch at 180 picks start.
                if (posX > (startPos - 150) && posX < (startPos + 150)) {
                    dragTarget = TARGET_TYPE_START;
                } else if (posX > (endPos - 150) && posX < (endPos + 150)) {
                    dragTarget = TARGET_TYPE_END;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragTarget == TARGET_TYPE_START) {
                    // Example: with endPos 300 the start handle moves only while (int) posX is 296
                    // or less.
                    if ((int) posX < (endPos - 3)) {
                        this.startPos = (int) posX;
                        v.postInvalidate();
                        if (rangeListener != null) {
                            rangeListener.onRangeChanged(startPos * 1.0f / viewWidth, endPos * 1.0f / viewWidth);
                        }
                    }
                } else if (dragTarget == TARGET_TYPE_END) {
                    if ((int) posX > (startPos + 3)) {
                        this.endPos = (int) posX;
                        v.postInvalidate();
                        if (rangeListener != null) {
                            rangeListener.onRangeChanged(startPos * 1.0f / viewWidth, endPos * 1.0f / viewWidth);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Dropping the pick makes later moves do nothing until the next down.
                dragTarget = -1;
                break;

        }
        // Every event is consumed.
        return true;
    }

    /**
     * 设置选择范围变化监听器
     *
     * @param mTouchListener
     */
    public void setmTouchListener(RangeListener mTouchListener) {
        this.rangeListener = mTouchListener;
    }

    public interface RangeListener {
        void onRangeChanged(float min, float max);
    }
}
