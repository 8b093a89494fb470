package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview;

import android.os.Handler;
import android.os.Message;

public class ScrollViewStopListenerHandler extends Handler {
    public int lastX = 0;
    public static final int EVENT_ID = 10001;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be an ObservableHorizontalScrollView. Any other object throws before the
        // switch is reached.
        ObservableHorizontalScrollView scrollView = (ObservableHorizontalScrollView) msg.obj;
        switch (msg.what) {
            case EVENT_ID:
                // Poll until the scroll position no longer changes. A fling moves the view once per
                // frame, so polls are spaced longer than a frame.
                if (lastX == scrollView.getScrollX()) {
                    if (scrollView.getOnScrollListener() != null) {
                        scrollView.getOnScrollListener().onDragStoped(scrollView, lastX);
                    }
                } else {
                    Message msgNew = obtainMessage(EVENT_ID, scrollView);
                    sendMessageDelayed(msgNew, 50);
                    lastX = scrollView.getScrollX();
                }
                break;

            default:
                break;
        }
    }

}
