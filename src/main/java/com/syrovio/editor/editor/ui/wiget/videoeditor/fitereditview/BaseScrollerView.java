package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch base for the timeline strips. It splits a gesture into down, move and up, tells a click
 * (the finger moved less than CLICK_OFFSET in total) from a drag, fires onLongClick when the
 * finger rests for the long-press timeout, and draws the content shifted by mOffsetX/mOffsetY.
 * Subclasses keep mDownX/mDownY and the moved distance up to date in their own move().
 */
public abstract class BaseScrollerView extends View {

    /**
     * Total movement, in pixels, below which a gesture still counts as a click.
     */
    public static final int CLICK_OFFSET = 10;

    public float mDownX;
    public float mDownY;
    public float mOffsetX;
    public float mOffsetY;
    public float mMoveXOffsetCount;
    public float mMoveYOffsetCount;

    public boolean longClicked;

    private final Runnable longClickTask = new Runnable() {
        @Override
        public void run() {
            longClicked = true;
            onLongClick(mDownX, mDownY);
        }
    };

    public BaseScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoveXOffsetCount = 0;
                mMoveYOffsetCount = 0;
                longClicked = false;
                postDelayed(longClickTask, ViewConfiguration.getLongPressTimeout());
                down(event);
                break;
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            case MotionEvent.ACTION_UP:
                removeLongClick();
                up(event);
                if (!longClicked && mMoveXOffsetCount < CLICK_OFFSET && mMoveYOffsetCount < CLICK_OFFSET) {
                    onClick(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeLongClick();
                onCancel();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Cancels a pending long press, as soon as the gesture turns into a drag.
     */
    public void removeLongClick() {
        removeCallbacks(longClickTask);
    }

    public void down(MotionEvent event) {
    }

    public void move(MotionEvent event) {
    }

    public void up(MotionEvent event) {
    }

    public void onClick(MotionEvent event) {
    }

    /**
     * Called for every move past the click threshold with the step since the previous event.
     */
    public void onDrag(MotionEvent event, float dx, float dy) {
    }

    public void onLongClick(float x, float y) {
    }

    public void onCancel() {
    }

    public abstract void onDrawContent(Canvas canvas);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        onDrawContent(canvas);
        canvas.restore();
    }

    @Override
    public void onDetachedFromWindow() {
        removeLongClick();
        super.onDetachedFromWindow();
    }
}
