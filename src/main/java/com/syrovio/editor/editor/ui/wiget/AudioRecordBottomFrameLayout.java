/*
 * Shows a horizontally scrolling strip of clip thumbnails under an audio recording screen and
 * converts between scroll pixels and timeline time in both directions. The constructor inflates
 * the layout, reads the preview timeline duration and fills the strip with each clip's leading
 * bitmaps; reloadThumbnails repeats this after the timeline changes and moves the strip to the
 * current time. Time maps to pixels linearly as timeMs / duration × the navigation line view's
 * real width. The inner ScrollListener does the inverse, stores the result in the shared position
 * field and posts EditorState events on EventBus. User scrolling starts disabled until
 * setScrollEnabled(true) is called.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.editor.effect.TimelineClipManager;
import app.edit.event.EditorState;
import app.editor.thumbnail.TrackClip;
import app.edit.timeline.VideoTimelineManager;
import app.editor.util.DisplayUtils;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.ObservableHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEHorizontalScrollView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VENavigationLineView;
import com.qihoo.livecloud.tools.GPThreadTools;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioRecordBottomFrameLayout extends FrameLayout {

    public int thumbnailSize;
    public View rootView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public VENavigationLineView navigationLineView;
    public List<Bitmap> thumbnails;
    public VEHorizontalScrollView scrollView;
    /**
     * Preview timeline length in ms, the divisor of every time/pixel conversion except
     * timeToPixel; reloadThumbnails refreshes it.
     */
    public long duration;
    /**
     * Pixel position stored by the last seekToTime call with isUp true; later seeks without isUp
     * report progress relative to it.
     */
    public int baseOffset;
    public int scrollPosition;
    /**
     * Time in ms derived from the last handled scroll, read by the listener callbacks when they
     * notify.
     */
    public long position;

    public AudioRecordBottomFrameLayout(Context context) {
        this(context, null);
    }

    public AudioRecordBottomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordBottomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first because initThumbnails looks up its view through rootView.
        initViews(context);
        initThumbnails();
    }

    public final void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_audio_record_bottom_thumbnail, this, true);
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);
        scrollView = rootView.findViewById(R.id.horizontalScrollView);
        scrollView.setOnScrollListener(new AudioRecordBottomFrameLayout.ScrollListener());
        setScrollEnabled(false);

        currentTimeView = rootView.findViewById(R.id.current_time);
        totalTimeView = rootView.findViewById(R.id.total_time);

        String format = String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration));
        totalTimeView.setText(format);
    }

    public final void initThumbnails() {
        navigationLineView = rootView.findViewById(R.id.navigationLineView);
        navigationLineView.setNotDrawLine(true);

        thumbnails = new ArrayList<>();
        List<TrackClip> clipList = TimelineClipManager.getInstance().getClips();
        // Bitmaps are joined in getClips order, so the strip shows clips left to right in that
        // order.
        for (int i = 0; i < clipList.size(); i++) {
            thumbnails.addAll(clipList.get(i).getLeadingBitmaps());
        }
        navigationLineView.setImageList(thumbnails, thumbnailSize);
    }


    public void reloadThumbnails() {
        duration = VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true);

        List<Bitmap> bitmaps = new ArrayList<>();

        List<TrackClip> clipList = TimelineClipManager.getInstance().getClips();
        for (int i = 0; i < clipList.size(); i++) {
            bitmaps.addAll(clipList.get(i).getLeadingBitmaps());
        }

        navigationLineView.updateImageList(bitmaps);

        String format = String.format(getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(duration));
        totalTimeView.setText(format);

        // The manager's getDuration() value, not the preview timeline duration, is used as the
        // position to scroll to.
        long currentTime = VideoTimelineManager.getInstance().getDuration();
        setScrollX(currentTime);
    }

    private void setScrollX(long timeMs) {
        // Jumps without animation. Example: timeMs 5000, duration 20000, real width 800 gives 0.25
        // × 800 = 200 px.
        int realScrollWidth = (int) ((timeMs / (float) duration) * navigationLineView.getRealWidth());
        scrollView.setScrollX(realScrollWidth);
        currentTimeView.setText(DisplayUtils.formatTime(timeMs));
    }


    public void setScrollEnabled(boolean scrollEnabled) {
        scrollView.setScroll(scrollEnabled);
    }

    /**
     * Animates the strip to the time's pixel. With isUp true, that pixel becomes the new base;
     * otherwise only the distance from the base is sent. Example: an up seek to 3000 ms gives 120
     * px, then a seek to 4000 ms gives 160 px and setProgress(40).
     */
    public void seekToTime(long timeMs, boolean isUp) {
        int realScrollWidth = (int) (((float) timeMs / duration) * navigationLineView.getRealWidth());
        scrollView.smoothScrollTo(realScrollWidth, 0);

        int pix = timeToPixel(timeMs);
        if (isUp) {
            baseOffset = pix;
            scrollView.reset(pix, 0);
        } else {
            scrollView.setProgress(pix - baseOffset);
        }

        currentTimeView.setText(DisplayUtils.formatTime(timeMs));
    }

    public int timeToPixel(long timeMs) {
        // Reads the duration from the timeline again instead of using the cached field, and
        // divides in double precision.
        int pixel = (int) (((double) timeMs / VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true) * navigationLineView.getRealWidth()));
        return pixel;
    }


    public class ScrollListener implements ObservableHorizontalScrollView.OnScrollListener {

        /**
         * Position of the last drag stop that passed the 4 px threshold.
         */
        public int lastDragPosition;

        @Override
        public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy, final boolean scrollComplete) {
            handleScroll(x);
            // The notification is posted to the UI thread, so it reports whatever position holds
            // when the runnable runs.
            GPThreadTools.runOnUiThread(() -> {
                if (scrollComplete) {
                    notifyTimeChanged(position, false);
                }
            });

        }

        @Override
        public void onDragUp(int position) {
            handleScroll(position);
            // A drag release is reported with isSeek false.
            notifyTimeChanged(AudioRecordBottomFrameLayout.this.position, false);
        }

        @Override
        public void onDragStoped(ObservableHorizontalScrollView scrollView, int position) {
            // Moves of 4 px or less since the last accepted stop are ignored, which filters
            // jitter; accepted stops are sent as seeks.
            if (Math.abs(position - lastDragPosition) > 4) {
                handleScroll(position);
                notifyTimeChanged(AudioRecordBottomFrameLayout.this.position, true);
                lastDragPosition = position;
            }
        }

        public final void handleScroll(int x) {
            // Clamps so the time stays within 0..duration. Example: with a real width of 800 and a
            // duration of 20000, x = 200 gives 5000 ms, and x = 1000 gives a ratio of 1.25, which
            // is capped to 1 and yields 20000.
            scrollPosition = Math.max(x, 0);
            float ratio = scrollPosition * 1.0f / navigationLineView.getRealWidth();
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            position = (long) (duration * ratio);
            if (position >= duration) {
                position = duration;
            }

            currentTimeView.setText(DisplayUtils.formatTime(position));
        }
    }


    public void notifyTimeChanged(long timeMs, boolean isSeek) {
        EditorState event = new EditorState(8);
        // The time travels as a decimal string under "key_time", and the seek flag travels as the
        // event's enabled state.
        event.putExtra("key_time", timeMs + "");
        event.setEnabled(isSeek);
        EventBus.getDefault().post(event);
    }

    public boolean isScrolling() {
        return scrollView.isScrolling();
    }
}
