package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports scroll changes, finger lift and scroll stop.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    /**
     * Whether touch scrolling is enabled
     */
    public boolean scroll = true;
    public final ScrollViewStopListenerHandler handler = new ScrollViewStopListenerHandler();
    //Whether the view is currently scrolling
    public boolean mIsScrolling = false;
    /**
     * Whether the scroll is caused by dragging
     */
    public boolean mIsDragScroll;
    /**
     * Finger touch screen
     */
    public boolean mIsTouching;
    public Runnable mScrollingRunnable;
    /**
     * Event ID
     */
    public static final int EVENT_ID = 10001;
    public OnScrollListener mOnScrollListener;

    public interface OnScrollListener {
        /**
         *  Scroll change event
         * @param scrollView: the scroll view
         * @param x: horizontal axis
         * @param y: vertical axis
         * @param oldX: Old Horizontal axis
         * @param oldY: Old Vertical Axis
         * @param isDragScroll: Drag-Drop Scrolling
         */
        void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY,
                             boolean isDragScroll);

        /**
         *  Scrolling has stopped after dragging
         * @param scrollX: horizontal scroll position
         */
        void onDragStoped(ObservableHorizontalScrollView scrollView, int scrollX);

        void onDragUp(int curScorllX);
    }

    public ObservableHorizontalScrollView(Context context) {
        this(context, null, 0);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    public int scrollX;//Current horizontal scroll position

    @Override
    public void onScrollChanged(final int x, final int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        scrollX = x;
        // A move of one pixel or less counts as settled. It clears the drag flag instead of
        // rescheduling the idle check.
        if (Math.abs(oldX - x) > 1) {
            if (mScrollingRunnable != null) {
                removeCallbacks(mScrollingRunnable);
            }//Cancel the pending check
            // Each larger move replaces the pending check. The check therefore runs only once the
            // position has stayed the same for 10 ms, and then it clears mIsScrolling.
            mScrollingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The drag flag is cleared here only when the finger is up and a listener is
                    // set.
                    if (mIsScrolling && !mIsTouching) {
                        if (mOnScrollListener != null) {
                            mIsDragScroll = false;
                        }
                    }
                    mIsScrolling = false;
                    mScrollingRunnable = null;
                }
            };
            postDelayed(mScrollingRunnable, 10L);
        } else {
            mIsDragScroll = false;
        }
        if (mOnScrollListener != null) {
            // isDragScroll stays true from a move event until the finger lifts or a settled step
            // is seen.
            mOnScrollListener.onScrollChanged(this, x, y, oldX, oldY, mIsDragScroll);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroll) {
            int action = ev.getAction();
            // Only move and up change the flags. Down and cancel go straight to the superclass.
            if (action == MotionEvent.ACTION_MOVE) {
                mIsTouching = true;
                mIsScrolling = true;
                mIsDragScroll = true;
            } else if (action == MotionEvent.ACTION_UP) {
                mIsTouching = false;
                mIsDragScroll = false;//Lift up does not belong to drag scroll
                if (mOnScrollListener != null) {
                    mOnScrollListener.onDragUp(scrollX);
                }
                // The stop check starts 5 ms after lift. The handler keeps polling until scrollX
                // stops changing, so motion that continues after lift is waited out.
                Message msg = handler.obtainMessage(EVENT_ID, this);
                handler.sendMessageDelayed(msg, 5);
            }
            return super.onTouchEvent(ev);
        } else {
            // With scrolling off, every touch is consumed here and never reaches the superclass,
            // so the view does not scroll.
            return true;
        }
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * @param scroll whether touch scrolling is enabled
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

}
