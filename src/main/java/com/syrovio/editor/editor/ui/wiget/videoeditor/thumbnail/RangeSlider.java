package com.syrovio.editor.editor.ui.wiget.videoeditor.thumbnail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.editor.util.DimenUtils;

/**
 * Two handles over a thumbnail strip that select a part of a clip. Positions are fractions of the
 * width from 0 to 1; the left handle is reported as which == 1 and the right one as which == 2.
 * The area outside the handles is dimmed and the selection is framed.
 */
public class RangeSlider extends View {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    public float leftPercent = 0f;
    public float rightPercent = 1f;
    public int touching;

    public OnRangeChangeListener listener;

    public Paint maskPaint;
    public Paint framePaint;
    public Paint thumbPaint;
    public float thumbWidth;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = DimenUtils.dpToPx(context, 12f);
        maskPaint = new Paint();
        maskPaint.setColor(0x99000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DimenUtils.dpToPx(context, 2f));
        framePaint.setColor(Color.WHITE);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public float getLeftPercent() {
        return leftPercent;
    }

    /**
     * Puts both handles back at the ends.
     */
    public void reset() {
        leftPercent = 0f;
        rightPercent = 1f;
        touching = 0;
        invalidate();
    }

    /**
     * Width the handles can travel over, between the two thumb margins.
     */
    private float trackWidth() {
        return Math.max(getWidth() - thumbWidth * 2, 1f);
    }

    private float xOf(float percent) {
        return thumbWidth + percent * trackWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = xOf(leftPercent);
                float right = xOf(rightPercent);
                // The nearer handle is taken, if the finger is within two thumb widths of it.
                if (left == right ? rightPercent >= 1f || (x < left && leftPercent > 0f)
                        : Math.abs(x - left) <= Math.abs(x - right)) {
                    touching = Math.abs(x - left) <= thumbWidth * 2 ? LEFT : 0;
                } else {
                    touching = Math.abs(x - right) <= thumbWidth * 2 ? RIGHT : 0;
                }
                if (touching == 0) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onTouchDown(touching, leftPercent, rightPercent, x);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching == 0) {
                    return false;
                }
                float percent = (x - thumbWidth) / trackWidth();
                percent = Math.max(0f, Math.min(1f, percent));
                if (touching == LEFT) {
                    leftPercent = Math.min(percent, rightPercent);
                } else {
                    rightPercent = Math.max(percent, leftPercent);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(touching, leftPercent, rightPercent, x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != 0 && listener != null) {
                    listener.onTouchUp(touching, (int) xOf(leftPercent), (int) xOf(rightPercent), x);
                }
                touching = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = xOf(leftPercent);
        float right = xOf(rightPercent);
        int height = getHeight();
        canvas.drawRect(0, 0, left, height, maskPaint);
        canvas.drawRect(right, 0, getWidth(), height, maskPaint);
        canvas.drawRect(left, 0, right, height, framePaint);
        canvas.drawRect(left - thumbWidth, 0, left, height, thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, height, thumbPaint);
    }

    public interface OnRangeChangeListener {

        /**
         * A handle was taken: which handle, the current left and right fractions, the touch x.
         */
        void onTouchDown(int which, float min, float max, float x);

        /**
         * A handle moved: which handle, the new left and right fractions, the touch x.
         */
        void onRangeChanged(int which, float min, float max, float x);

        /**
         * The handle was let go: which handle, the left and right handle positions in pixels, the
         * touch x.
         */
        void onTouchUp(int which, int left, int right, float x);
    }
}
