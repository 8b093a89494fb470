/*
 * Stands in for RangeSeekBar of the RangeSeekBar library (Jay-Goo, not served): a single-thumb seek
 * bar over a float range (0..100 unless setRange is called), with an indicator showing the value
 * above the thumb while it is dragged. Only the members the app calls.
 */
package com.syrovio.editor.editor.ui.wiget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A single-thumb bar drawn as a plain grey track with a white fill and circle; unlike the library,
 * it reads none of its XML attributes, so styling set there has no effect.
 */
public class RangeSeekBar extends View {

    /**
     * The thumb: its size and the value it stands at.
     */
    public static class SeekBar {
        private int thumbWidth;
        private int thumbHeight;
        private float progress;

        public void setThumbWidth(int thumbWidth) {
            this.thumbWidth = thumbWidth;
        }

        public void setThumbHeight(int thumbHeight) {
            this.thumbHeight = thumbHeight;
        }

        public float getProgress() {
            return progress;
        }
    }

    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minProgress = 0f;
    private float maxProgress = 100f;
    private DecimalFormat decimalFormat;
    private String stringFormat;
    private OnRangeChangedListener listener;
    private boolean tracking;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int thumb = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        leftSeekBar.thumbWidth = thumb;
        leftSeekBar.thumbHeight = thumb;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * A max not above min is accepted here, where the library throws IllegalArgumentException;
     * thumbX then puts the thumb at the track start.
     */
    public void setRange(float min, float max) {
        minProgress = min;
        maxProgress = max;
        setProgress(leftSeekBar.progress);
    }

    public void setProgress(float value) {
        leftSeekBar.progress = Math.max(minProgress, Math.min(maxProgress, value));
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, maxProgress, false);
        }
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String format) {
        decimalFormat = new DecimalFormat(format);
    }

    public void setIndicatorTextStringFormat(String format) {
        stringFormat = format;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private String indicatorText() {
        String text = decimalFormat != null ? decimalFormat.format(leftSeekBar.progress)
                : String.valueOf(leftSeekBar.progress);
        if (stringFormat != null && stringFormat.contains("%")) {
            text = String.format(stringFormat, text);
        }
        return text;
    }

    private float trackStart() {
        return getPaddingLeft() + leftSeekBar.thumbWidth / 2f;
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - leftSeekBar.thumbWidth / 2f - trackStart());
    }

    private float thumbX() {
        float span = maxProgress - minProgress;
        float ratio = span == 0 ? 0 : (leftSeekBar.progress - minProgress) / span;
        return trackStart() + ratio * trackWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() - getPaddingBottom() - leftSeekBar.thumbHeight / 2f;
        paint.setColor(isEnabled() ? Color.GRAY : Color.DKGRAY);
        paint.setStrokeWidth(4f);
        canvas.drawLine(trackStart(), centerY, trackStart() + trackWidth(), centerY, paint);
        float x = thumbX();
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        canvas.drawLine(trackStart(), centerY, x, centerY, paint);
        canvas.drawCircle(x, centerY, Math.min(leftSeekBar.thumbWidth, leftSeekBar.thumbHeight) / 2f, paint);
        if (tracking) {
            canvas.drawText(indicatorText(), x, centerY - leftSeekBar.thumbHeight, paint);
        }
    }

    private void moveTo(float x) {
        float ratio = Math.max(0f, Math.min(1f, (x - trackStart()) / trackWidth()));
        leftSeekBar.progress = minProgress + ratio * (maxProgress - minProgress);
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, maxProgress, true);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                tracking = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
