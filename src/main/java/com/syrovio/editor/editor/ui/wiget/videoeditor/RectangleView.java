/*
 * A draggable box that moves inside its parent view and reports its edges as fractions of the
 * parent's size. Each touch event first refreshes the parent's width and height. A move shifts the
 * box by the finger's offset from the down point, clamps it inside the parent, lays it out at the
 * new place and sends the clamped edges to the listener. When disabled the view returns false and
 * ignores the gesture.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.trailblazer.supercut.R;

public class RectangleView extends View {
    /**
     * Down point in the view's own coordinates; since the view moves with the finger, each move's
     * offset is measured from this fixed point within the view.
     */
    public float downX;
    public float downY;

    //视频根布局宽度
    public int parentWidth = 500;
    //视频根布局高度
    public int parentHeight = 500;

    /**
     * Optional receiver of edge fractions; null means moves are not reported.
     */
    public CoordinateListener coordinateListener;

    public RectangleView(Context context) {
        this(context, null);
        setupBackground();
    }

    public RectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setupBackground();
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupBackground();
    }

    @SuppressWarnings("deprecation")
    public final void setupBackground() {
        setBackground(getResources().getDrawable(R.drawable.ve_item_bg));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling runs first so pressed state and clicks still work; its result is ignored.
        super.onTouchEvent(event);
        // Parent size is re-read on every event, so the 500 defaults only hold when the parent is
        // not a View.
        ViewParent parent = getParent();
        if (parent instanceof View) {
            parentWidth = ((View) parent).getWidth();
            parentHeight = ((View) parent).getHeight();
        }
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at (20, 30) and now at (35, 30) gives distanceX 15 and
                    // distanceY 0.
                    float distanceX = event.getX() - downX;
                    float distanceY = event.getY() - downY;
                    //移动之后view在父容器的位置
                    int left = 0, top = 0, right = 0, bottom = 0;
                    //自身的宽
                    int viewWidth = getWidth();
                    //自身的高
                    int viewHeight = getHeight();
                    // The box only moves when both offsets are nonzero, so in the example above it
                    // stays where it is.
                    if (0 != distanceX && 0 != distanceY) {
                        left = (int) (getLeft() + distanceX);
                        right = (int) (getRight() + distanceX);
                        top = (int) (getTop() + distanceY);
                        bottom = (int) (getBottom() + distanceY);
                        //如果Left大于parentWidth - view的宽
                        if (left + viewWidth > parentWidth) {
                            left = parentWidth - viewWidth;
                            right = left + viewWidth;
                        }
                        //如果left小于0
                        if (left < 0) {
                            left = 0;
                            right = left + viewWidth;
                        }
                        //如果top大于parentHeight - 自身高度
                        if (top + viewHeight > parentHeight) {
                            top = parentHeight - viewHeight;
                            bottom = top + viewHeight;
                        }
                        //如果top小于0
                        if (top < 0) {
                            top = 0;
                            bottom = top + viewHeight;
                        }
                        // layout places the view directly at the clamped position.
                        layout(left, top, right, bottom);

                        // The clamped values are reported, not the raw finger position.
                        notifyCoordinates(left, top, right, bottom);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
            // Returning true keeps move and up events coming to this view.
            return true;
        } else {
            return false;
        }
    }

    public void setVECoordinateCallback(CoordinateListener l) {
        this.coordinateListener = l;
    }

    /**
     * Example: l 100 with parent width 500 sends 0.2; note the order is left, right, top, bottom.
     * A zero parent size gives infinite or NaN fractions.
     */
    public final void notifyCoordinates(int l, int t, int r, int b) {
        if (coordinateListener != null) {
            int pw = parentWidth;
            int ph = parentHeight;
            coordinateListener.onCoordinateChanged(l * 1.0f / pw, r * 1.0f / pw, t * 1.0f / ph, b * 1.0f / ph);
        }
    }

    public interface CoordinateListener {
        /**
         * 坐标信息回调
         *
         * @param l 左
         * @param r 右
         * @param t 上
         * @param b 下
         */
        void onCoordinateChanged(float l, float r, float t, float b);
    }
}
