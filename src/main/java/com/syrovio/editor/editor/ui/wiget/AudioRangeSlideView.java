/*
 * Draws a horizontal range selector made of two draggable thumb children over a track split into
 * maxIndex equal intervals, and reports thumb changes to a RangeChangeListener. Each thumb is laid
 * out at the origin and placed with setX at its tick index times getIntervalLength(). That length
 * depends on the measured width, so positions are recomputed in onSizeChanged. A touch that starts
 * on a thumb drags it once past the touch slop, and on release the thumb snaps to the nearest tick
 * while the left index stays below the right one. Touches that start elsewhere are forwarded to a
 * PointerChangeListener. onDraw paints selection lines between the thumbs, masks outside them, and
 * optional triangular masks set by ratio.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;


import com.trailblazer.supercut.R;

public class AudioRangeSlideView extends ViewGroup {
    public static final int DEFAULT_MASK_COLOR = Color.parseColor("#451313");

    /**
     * thumbType is 1 for the left thumb and 2 for the right in every call. onThumbPressed fires on
     * touch down, onRangeChanging during a drag when the rounded index changes, and onRangeChanged
     * on release.
     */
    public interface RangeChangeListener {
        public void onRangeChanging(int thumbType, int leftIndex, int rightIndex);
        public void onRangeChanged(int thumbType, int leftIndex, int rightIndex);
        public void onThumbPressed(int pressType);
    }

    public int minTick = 0;
    public int maxTick = 5;
    public int tickStep = 1;
    /**
     * Computed from the field defaults at construction (5) and then replaced by setTickCount.
     */
    public int maxIndex = (maxTick - minTick) / tickStep;
    public final ThumbView leftThumb;
    public final ThumbView rightThumb;
    public RangeChangeListener rangeChangeListener;
    public PointerChangeListener pointerChangeListener;
    public int thumbWidth;
    public float lineSize;
    public int touchSlop;
    public final Paint maskPaint;
    public final Paint linePaint;
    /**
     * lastX, downX and isDragging are per-gesture state, set on touch down and reset on up or
     * cancel.
     */
    public int lastX;
    public int downX;
    public boolean isDragging;

    /**
     * An x of 0 means no triangular mask is drawn. The points are computed from thumb positions
     * when a ratio setter runs and do not follow later thumb moves.
     */
    public Point leftMaskPoint;
    public Point rightMaskPoint;

    public AudioRangeSlideView(Context context) {
        this(context, null);
    }

    public AudioRangeSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRangeSlideView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position within the styleable array, each with a fallback used
        // when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, com.trailblazer.supercut.R.styleable.AudioRangeSlideView, 0, 0);
        thumbWidth = a.getDimensionPixelOffset(8, 7);
        lineSize = a.getDimensionPixelOffset(3, 0);
        maskPaint = new Paint();
        maskPaint.setColor(a.getColor(4, DEFAULT_MASK_COLOR));
        linePaint = new Paint();
        linePaint.setColor(a.getColor(2, getResources().getColor(R.color.colorAccent)));
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        leftMaskPoint = new Point();
        rightMaskPoint = new Point();
        Drawable leftDrawable = a.getDrawable(0);
        Drawable rightDrawable = a.getDrawable(6);
        leftThumb = new ThumbView(context, thumbWidth, leftDrawable != null ? leftDrawable : ContextCompat.getDrawable(getContext(), R.drawable.icon_ve_audio_range_slide_left));
        rightThumb = new ThumbView(context, thumbWidth, rightDrawable != null ? rightDrawable : ContextCompat.getDrawable(getContext(), R.drawable.icon_ve_audio_range_slide_right));
        // The tick count is set before setRange so the bounds check uses the configured maxIndex.
        // The view is unmeasured here, so getIntervalLength is 0 and both thumbs sit at X 0 until
        // onSizeChanged places them.
        setTickCount(a.getInteger(9, 5));
        setRange(a.getInteger(1, minTick), a.getInteger(7, maxIndex));
        a.recycle();
        addView(leftThumb);
        addView(rightThumb);
        setWillNotDraw(false);
    }

    /**
     * Usable track length, leaving room for one thumb width at the end. It is 0 while the view is
     * narrower than a thumb. Example: width 1080 and thumb 40 give 1040.
     */
    private float getRangeLength() {
        int rangeLength = 0;
        if (getMeasuredWidth() >= thumbWidth) {
            rangeLength = getMeasuredWidth() - thumbWidth;
        }
        return (float) rangeLength;
    }

    public final boolean isIndexOutOfBounds(int leftIndex, int rightIndex) {
        return leftIndex < 0 || leftIndex > maxIndex || rightIndex < 0 || rightIndex > maxIndex;
    }

    public final boolean isValidTickCount(int tickCount) {
        return tickCount > 1;
    }

    /**
     * With minTick 0 and tickStep 1, i equals tickCount, so 5 gives maxIndex 5 and anything below
     * 2 throws. The right thumb's index is set here but its X is not; the next moveThumb places
     * it.
     */
    public void setTickCount(int tickCount) {
        int i = (tickCount - minTick) / tickStep;
        if (isValidTickCount(i)) {
            maxTick = tickCount;
            maxIndex = i;
            rightThumb.setTickIndex(maxIndex);
            return;
        }
        throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");
    }

    /**
     * Rounds to the nearest tick. Example: with interval 208, X 300 gives 1.44, so index 1, and X
     * 320 gives 1.54, so index 2.
     */
    public int valueToIndex(float value) {
        return Math.round(value / getIntervalLength());
    }

    /**
     * Each out-of-bounds index is replaced on its own, the left by 0 and the right by maxIndex. A
     * thumb whose index is already equal keeps its current X.
     */
    public void setRange(int leftIndex, int rightIndex) {
        if (isIndexOutOfBounds(leftIndex, rightIndex)) {
            Log.e("RangeSlider", "Thumb index left " + leftIndex + ", or right " + rightIndex + " is out of bounds. Check that it is greater than the minimum (" + minTick + ")" + " and less than the maximum value (" + maxTick + ")");
            if (leftIndex < 0 || leftIndex > maxIndex) {
                leftIndex = 0;
            }
            if (rightIndex < 0 || rightIndex > maxIndex) {
                rightIndex = maxIndex;
            }
        }
        if (leftThumb.getRangeIndex() != leftIndex) {
            leftThumb.setTickIndex(leftIndex);
            // The tick index is set first, so moveThumb returns false here, but its setX still
            // moves the thumb to the tick.
            moveThumb(leftThumb, leftIndex);
        }
        if (rightThumb.getRangeIndex() != rightIndex) {
            rightThumb.setTickIndex(rightIndex);
            moveThumb(rightThumb, rightIndex);
        }
        requestLayout();
    }

    public int getLeftIndex() {
        return leftThumb.getRangeIndex();
    }

    public int getRightIndex() {
        return rightThumb.getRangeIndex();
    }

    public void setLeftThumbDrawable(Drawable drawable) {
        leftThumb.setThumbDrawable(drawable);
    }

    public void setRightThumbDrawable(Drawable drawable) {
        rightThumb.setThumbDrawable(drawable);
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
        leftThumb.setThumbWidth(thumbWidth);
        rightThumb.setThumbWidth(thumbWidth);
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setMaskColor(int color) {
        maskPaint.setColor(color);
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        rangeChangeListener = listener;
    }


    /**
     * Example: range length 1040 over maxIndex 5 gives 208 pixels per interval.
     */
    public float getIntervalLength() {
        return getRangeLength() / maxIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is forced to an exact size and the height spec is passed on unchanged.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.leftThumb.measure(widthMeasureSpec, heightMeasureSpec);
        this.rightThumb.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int leftThumbWidth = this.leftThumb.getMeasuredWidth();
        float leftX = this.leftThumb.getX();
        float rightX = this.rightThumb.getX();
        float height = (float) measuredHeight;
        // Two bars of thickness lineSize, at the top and bottom edges, run from the left thumb's
        // right edge to the right thumb's X.
        canvas.drawRect(((float) leftThumbWidth) + leftX, 0.0f, rightX, lineSize, linePaint);
        canvas.drawRect(((float) leftThumbWidth) + leftX, height - lineSize, rightX, height, linePaint);
        // The left mask covers from 0 through the left thumb itself and is drawn only once the
        // thumb is more than one thumb width from the start.
        if (leftX > (float) this.thumbWidth) {
            canvas.drawRect(0.0f, 0.0f, leftX + ((float) this.thumbWidth), height, maskPaint);
        }
        // The right mask covers from the right thumb's X to the end, and is drawn only when that X
        // is more than one thumb width before the end.
        if (rightX < ((float) (measuredWidth - this.thumbWidth))) {
            canvas.drawRect(rightX, 0.0f, (float) measuredWidth, height, maskPaint);
        }
        // Fills the shape from the left thumb's top-right corner, down to its bottom-right, up to
        // the mask point on the top edge, and across to the origin.
        if (leftMaskPoint.x != 0) {
            Path leftPath = new Path();
            leftPath.setFillType(Path.FillType.WINDING);
            leftPath.moveTo(leftThumb.getX() + (float) leftThumb.getMeasuredWidth(), 0f);
            leftPath.lineTo(leftThumb.getX() + (float)leftThumb.getMeasuredWidth(), (float)leftThumb.getHeight());
            leftPath.lineTo((float)leftMaskPoint.x, 0f);
            leftPath.lineTo(0f, 0f);
            leftPath.close();
            canvas.drawPath(leftPath, maskPaint);
        }

        // Fills the triangle between the mask point on the top edge, the right thumb's left edge
        // at the left thumb's height, and that edge's top.
        if (rightMaskPoint.x != 0) {
            Path rightPath = new Path();
            rightPath.setFillType(Path.FillType.WINDING);
            rightPath.moveTo((float)rightMaskPoint.x, 0);
            rightPath.lineTo(rightThumb.getX(), leftThumb.getHeight());
            rightPath.lineTo(rightThumb.getX(), 0);
            rightPath.close();
            canvas.drawPath(rightPath, maskPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = leftThumb.getMeasuredWidth();
        int height = leftThumb.getMeasuredHeight();
        // Both thumbs are laid out at the origin; their horizontal position comes only from setX,
        // which sets translation and so survives relayout.
        leftThumb.layout(0, 0, width, height);
        rightThumb.layout(0, 0,width, height);
    }

    /**
     * Always moves the thumb to the tick's X, but returns true only when its stored index changed.
     */
    public final boolean moveThumb(ThumbView thumb, int tickIndex) {
        thumb.setX(tickIndex * getIntervalLength());
        if (thumb.getRangeIndex() == tickIndex) {
            return false;
        }
        thumb.setTickIndex(tickIndex);
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new width changes the interval length, so both thumbs are placed again at their
        // current indexes.
        moveThumb(leftThumb, leftThumb.getRangeIndex());
        moveThumb(rightThumb, rightThumb.getRangeIndex());
    }

    public final void onThumbMoved(int thumbType) {
    }

    /**
     * The new X is accepted only if it is strictly inside both bounds and more than one thumb
     * width left of the right thumb. Moves that overshoot are dropped, not clamped. Example: X 10
     * with offset -15 gives -5, which fails the leftBound check of 0, so the thumb stays at 10
     * until release snaps it.
     */
    public final void moveLeftThumb(int x) {
        float leftThumbX = leftThumb.getX() + x;
        float intervalLength = getIntervalLength();
        // With minTick 0 and tickStep 1, the bounds are 0 and intervalLength times maxTick.
        float leftBound = intervalLength * (minTick / tickStep);
        float rightBound = intervalLength * (maxTick / tickStep);
        if (leftThumbX > leftBound && leftThumbX < rightBound && leftThumbX < rightThumb.getX() - (float) thumbWidth) {
            leftThumb.setX(leftThumbX);
            int leftIndex = valueToIndex(leftThumbX);
            if (leftThumb.getRangeIndex() != leftIndex) {
                leftThumb.setTickIndex(leftIndex);
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanging(1, leftThumb.getRangeIndex(), rightThumb.getRangeIndex());
                }
                onThumbMoved(1);
            }
        }
    }

    /**
     * Mirrors moveLeftThumb. The new X must stay strictly inside the bounds and more than one
     * thumb width right of the left thumb, otherwise the move is dropped.
     */
    public final void moveRightThumb(int x) {
        float rightThumbX = rightThumb.getX() + x;
        float intervalLength = getIntervalLength();
        float leftBound = intervalLength * (minTick / tickStep);
        float rightBound = intervalLength * (maxTick / tickStep);
        if (rightThumbX > leftBound && rightThumbX < rightBound && rightThumbX > leftThumb.getX() + (float) thumbWidth) {
            rightThumb.setX(rightThumbX);
            int rightIndex = valueToIndex(rightThumbX);
            if (rightThumb.getRangeIndex() != rightIndex) {
                rightThumb.setTickIndex(rightIndex);
                if (rangeChangeListener != null) {
                    rangeChangeListener.onRangeChanging(2, leftThumb.getRangeIndex(), rightThumb.getRangeIndex());
                }
                onThumbMoved(2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so the whole gesture goes elsewhere.
        if (!this.isEnabled()) {
            return false;
        }
        boolean doTouch = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下
                doTouch = true;
                // Returning true for the down event keeps the rest of the gesture coming here.
                // downX anchors the slop test and lastX gives per-move offsets.
                downX = x;
                lastX = x;
                isDragging = false;
                // The left thumb is tested first, so a touch that hits both goes to it. A touch on
                // neither thumb is reported as a pointer press.
                if (!this.leftThumb.isPressed() && this.leftThumb.isInTarget(x, y)) {
                    this.leftThumb.setPressed(true);
                    if (rangeChangeListener != null) {
                        this.rangeChangeListener.onThumbPressed(1);
                    }
                } else if (!this.rightThumb.isPressed() && this.rightThumb.isInTarget(x, y)) {
                    this.rightThumb.setPressed(true);
                    if (rangeChangeListener != null) {
                        this.rangeChangeListener.onThumbPressed(2);
                    }
                } else if (pointerChangeListener != null) {
                    pointerChangeListener.onPointerPressed();
                }
                break;
            case  MotionEvent.ACTION_MOVE:
                // 手指移动
                boolean isDrag = false;
                int offsetX = 0;
                // Slop is measured from downX. lastX updates on every move, even before dragging
                // starts, so the first drag offset is only the last step and not the whole slop
                // distance.
                if (!this.isDragging && Math.abs(x - this.downX) > this.touchSlop) {
                    this.isDragging = true;
                }
                if (this.isDragging) {
                    offsetX = x - this.lastX;
                    if (this.leftThumb.isPressed()) {
                        // Stops the parent from taking over the gesture while a thumb is dragged.
                        // Up or cancel allows interception again.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        moveLeftThumb(offsetX);
                        invalidate();
                        isDrag = true;
                    } else if (this.rightThumb.isPressed()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        moveRightThumb(offsetX);
                        invalidate();
                        isDrag = true;
                    } else if (this.pointerChangeListener != null) {
                        this.pointerChangeListener.onPointerMoved(offsetX);
                    }
                }
                this.lastX = x;
                // Returns true only when a thumb was dragged; pointer moves forwarded to the
                // listener return false.
                return isDrag;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指松開
                doTouch = true;
                // Cancel is handled like up, so a pressed thumb still snaps to a tick and the
                // listener gets onRangeChanged.
                this.isDragging = false;
                this.lastX = 0;
                this.downX = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (this.leftThumb.isPressed()) {
                    releaseLeftThumb();
                    invalidate();
                    if (this.rangeChangeListener != null) {
                        this.rangeChangeListener.onRangeChanged(1, this.leftThumb.getRangeIndex(), this.rightThumb.getRangeIndex());
                    }
                } else if (this.rightThumb.isPressed()) {
                    releaseRightThumb();
                    invalidate();
                    if (this.rangeChangeListener != null) {
                        this.rangeChangeListener.onRangeChanged(2, this.leftThumb.getRangeIndex(), this.rightThumb.getRangeIndex());
                    }
                } else if (this.pointerChangeListener != null) {
                    this.pointerChangeListener.onPointerReleased();
                }
                break;
            default:
                break;
        }
        return doTouch;
    }

    public void setLeftMaskRatio(float ratio) {
        // Places the point between the left thumb's right edge (ratio 0) and the middle of the gap
        // (ratio 1). Example: left X 100, thumb width 40 and right X 500 give a gap of 360, so
        // ratio 0.5 gives 140 + 90 = 230.
        leftMaskPoint.x = (int)(leftThumb.getX() + leftThumb.getMeasuredWidth() + (rightThumb.getX() - leftThumb.getX() - leftThumb.getMeasuredWidth()) / 2 * ratio);
        leftMaskPoint.y = 0;
        invalidate();
    }

    public void setRightMaskRatio(float ratio) {
        // Uses 2 - ratio, so ratio 0 lands on the right thumb's X and ratio 1 on the gap's middle.
        // With the same numbers, ratio 0.5 gives 140 + 180 × 1.5 = 410.
        rightMaskPoint.x = (int)(leftThumb.getX() + leftThumb.getMeasuredWidth() + (rightThumb.getX() - leftThumb.getX() - leftThumb.getMeasuredWidth()) / 2 * (2 - ratio));
        rightMaskPoint.y = 0;
        invalidate();
    }

    public float getLeftThumbX() {
        return leftThumb.getX();
    }

    public float getRightThumbX() {
        return rightThumb.getX();
    }

    /**
     * Snaps to the nearest tick and keeps it at least one tick below the right thumb. Example:
     * right index 3 and a rounded left index of 3 give 2.
     */
    public final void releaseLeftThumb() {
        int index = valueToIndex(leftThumb.getX());
        int rightIndex = rightThumb.getRangeIndex();
        if (index >= rightIndex) {
            index = rightIndex - 1;
        }
        if (moveThumb(leftThumb, index)) {
            onThumbMoved(1);
        }
        leftThumb.setPressed(false);
    }
    /**
     * Snaps to the nearest tick and keeps it at least one tick above the left thumb. Example: left
     * index 2 and a rounded right index of 1 give 3.
     */
    public final void releaseRightThumb() {
        int index = valueToIndex(rightThumb.getX());
        int leftIndex = leftThumb.getRangeIndex();
        if (index <= leftIndex) {
            index = leftIndex + 1;
        }

        if (moveThumb(rightThumb, index)) {
            onThumbMoved(2);
        }
        rightThumb.setPressed(false);
    }

    public void setPointerChangeListener(PointerChangeListener pointerChangeListener) {
        this.pointerChangeListener = pointerChangeListener;
    }

    /**
     * Receives gestures that start outside both thumbs. offsetX is the per-move delta, reported
     * only after the touch slop is passed.
     */
    public interface PointerChangeListener {
        void onPointerPressed();
        void onPointerMoved(int offsetX);
        void onPointerReleased();
    }
}
