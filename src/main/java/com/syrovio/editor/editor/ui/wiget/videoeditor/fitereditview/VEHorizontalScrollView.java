/*
 * Draws two things on top of the parent's scroll-reporting view: a white vertical line fixed at
 * the visible center, and a translucent red mask whose width is the progress value. Callers move
 * the mask with setOffset and size it with setProgress, or set both with reset; each of these
 * triggers a redraw. scrollToPosition animates the scroll and rejects every touch until the
 * animation ends or is cancelled.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.core.AppContext;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;

public class VEHorizontalScrollView extends ObservableHorizontalScrollView {

    public Paint mPaint;
    public Paint mMaskPaint;

    /**
     * Stroke width of the center line and its top inset; the bottom inset is twice this.
     */
    public int mLineMarging;
    public int mMaskMargin;
    /**
     * Mask left edge at zero offset: half the screen width, read once in init.
     */
    public int mRight;
    public int mOffset;
    /**
     * Mask width in pixels.
     */
    public int progress;
    /**
     * True only while a scrollToPosition animation runs.
     */
    public boolean isBanEvent;

    public VEHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mLineMarging = DimenUtils.dpToPx(AppContext.getContext(), 3.0F);
        mMaskMargin = DimenUtils.dpToPx(AppContext.getContext(), 10.0F);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(mLineMarging);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(Color.parseColor("#B3E54141"));

        // The screen width is read here and not updated later.
        mRight = DeviceInfo.sScreenWidth / 2;
    }


    // Draws the center indicator line and the progress mask
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The canvas is already shifted by the scroll, so adding getScrollX keeps the line
        // centered on screen. For example, width 1080 and scrollX 300 give x = 840, which is 540
        // on screen.
        canvas.drawLine(getWidth() / 2 + getScrollX(), mLineMarging, getWidth() / 2 + getScrollX(),
                canvas.getHeight() - mLineMarging * 2,
                mPaint);

        // There is no scroll term, so the mask moves with the content. For example, mRight 540,
        // offset 20 and progress 100 give a rectangle from 560 to 660.
        canvas.drawRect(mRight + mOffset, mMaskMargin, mRight + mOffset + progress, canvas.getHeight()
                - mMaskMargin, mMaskPaint);
    }

    public float getLineCenterX() {
        return getWidth() / 2F + getScrollX();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setOffset(int offset) {
        mOffset = offset;
        invalidate();
    }

    /**
     * Sets both values with a single redraw.
     */
    public void reset(int offset, int progress) {
        this.mOffset = offset;
        this.progress = progress;
        invalidate();
    }

    public void scrollToPosition(int x, int y, long duration) {
        // Animates from the current scroll to the target by calling setScrollX on each frame.
        ObjectAnimator animatX = ObjectAnimator.ofInt(this, "scrollX", x);
        ObjectAnimator animatY = ObjectAnimator.ofInt(this, "scrollY", y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(duration);
        // Touch events are ignored while the animation runs
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isBanEvent = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isBanEvent = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isBanEvent = false;
            }
        });
        animatorSet.playTogether(animatX, animatY);
        animatorSet.start();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isBanEvent) {
            // The event is reported as unhandled, so the view does not act on it.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

}
