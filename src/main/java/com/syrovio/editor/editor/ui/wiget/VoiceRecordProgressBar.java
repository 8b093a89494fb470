/*
 * Draws a gray full ring with a red arc that grows clockwise from the top as progress rises.
 * setProgress clamps the value and redraws through postInvalidate. Reaching the maximum posts the
 * end listener's call to the main thread.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring of the voice-over countdown: filled from 0 to 100; reaching 100 tells the end
 * listener once, on the main thread. setProgress may be called from a timer thread.
 */
public class VoiceRecordProgressBar extends View {

    public interface OnProgressEndListener {
        void onProgressEnd();
    }

    public static final int MAX_PROGRESS = 100;

    public volatile int progress;
    public OnProgressEndListener endListener;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringRect = new RectF();

    public VoiceRecordProgressBar(Context context) {
        this(context, null);
    }

    public VoiceRecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
    }

    public void setOnProgressEndListener(OnProgressEndListener listener) {
        endListener = listener;
    }

    public void setProgress(int value) {
        int old = progress;
        // The clamp keeps progress within 0..100: 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(MAX_PROGRESS, value));
        // postInvalidate, rather than invalidate, lets this be called from a non-UI thread.
        postInvalidate();
        // Only a rise from below to the maximum fires, so setting 100 twice notifies once.
        // Dropping below and returning to 100 notifies again.
        if (old < MAX_PROGRESS && progress == MAX_PROGRESS) {
            post(() -> {
                if (endListener != null) {
                    endListener.onProgressEnd();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth();
        // The inset keeps the thick stroke inside the view's bounds.
        ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setColor(Color.DKGRAY);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.RED);
        // A start of -90 degrees is the top of the ring; progress 25 sweeps 90 degrees.
        canvas.drawArc(ringRect, -90, 360f * progress / MAX_PROGRESS, false, ringPaint);
    }
}
