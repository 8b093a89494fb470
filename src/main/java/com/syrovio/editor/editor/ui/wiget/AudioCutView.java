/*
 * Hosts a waveform, a two-thumb range slider and a playback pointer image, and keeps the pointer,
 * the slider and two host callbacks in step. Touches that miss the slider's thumbs arrive through
 * the slider's pointer listener. Pressing pauses playback and stops the pointer animation,
 * dragging shifts the pointer between the thumbs, and releasing turns the pointer's position into
 * an index and restarts from there through seekToIndex. seekToIndex seeks the cut callback,
 * animates the pointer linearly toward the right thumb over the remaining time, and asks the
 * player to play. When an animation ends exactly on the right thumb, the pointer jumps back to the
 * left thumb and the same sequence runs again, so the selection repeats.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.trailblazer.supercut.R;

public class AudioCutView extends FrameLayout {


    public AudioWaveView waveView;
    public AudioRangeSlideView rangeSlideView;
    public ImageView pointerView;
    /**
     * Read from a dimension resource in loadDimensions before the layout is inflated, and only
     * handed out through getLeftThumbWidth; this class does not use it for positioning.
     */
    public int leftThumbWidth;

    public AudioCutView(Context context) {
        this(context, null);
    }

    public AudioCutView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AudioCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimensions();
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ve_audio_cut_view_layout, this, true);
        waveView = findViewById(R.id.audio_wave_view);
        rangeSlideView = findViewById(R.id.audio_select_range_bar);
        rangeSlideView.post(() -> {
            int measuredWidth = rangeSlideView.getMeasuredWidth();
        });
        // The listener reads pointerView only when a touch event invokes it, which happens after
        // this method has assigned the field below.
        rangeSlideView.setPointerChangeListener(new AudioRangeSlideView.PointerChangeListener() {
            @Override
            public void onPointerPressed() {
                if (playerCallback != null) {
                    playerCallback.pausePlayback();
                }
                // Cancelling clears the animator instead of pausing it, so the next release builds
                // a fresh animation from the new position.
                cancelAnimation();
            }

            @Override
            public void onPointerMoved(int offset) {
                ImageView imageView = pointerView;
                if (imageView != null) {
                    // The pointer's leftMargin is its horizontal position in this frame, and it is
                    // clamped to the thumbs' X values. Example: margin 300, offset -50 and left
                    // thumb X 280 give 250, which is raised to 280.
                    LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                    int leftMargin = layoutParams.leftMargin;
                    layoutParams.leftMargin = leftMargin + offset;
                    if (((float) layoutParams.leftMargin) < rangeSlideView.getLeftThumbX()) {
                        layoutParams.leftMargin = (int) rangeSlideView.getLeftThumbX();
                    }
                    if (((float) layoutParams.leftMargin) > rangeSlideView.getRightThumbX()) {
                        layoutParams.leftMargin = (int) rangeSlideView.getRightThumbX();
                    }
                    pointerView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPointerReleased() {
                // The index is the margin divided by the interval length and truncated, unlike the
                // slider's rounding. Example: margin 500 with interval 208 gives 2.40, so the
                // index is 2.
                int index = (int) (((float) ((LayoutParams) pointerView.getLayoutParams()).leftMargin) / rangeSlideView.getIntervalLength());
                seekToIndex(index);
            }
        });
        pointerView = findViewById(R.id.audio_pointer);
    }

    /**
     * Does nothing without a cut callback. Otherwise it seeks, starts a new pointer animation from
     * the index position to the right thumb, and asks the player to play from the same time.
     */
    public void seekToIndex(int index) {
        if (cutCallback == null) {
            return;
        }
        float f = (float) index;
        // The index is taken as hundredths of getDuration(). Example: index 25 with duration 8000
        // gives startTime 2000.
        long startTime = (long) ((f / 100.0f) * ((float) cutCallback.getDuration()));
        if (cutCallback != null) {
            cutCallback.seekTo(startTime);
        }
        // The remaining time becomes the animation length. A zero or negative value makes
        // animatePointerTo skip the animation, leaving the pointer where it was.
        long remaining = cutCallback.getTotalDuration() - startTime;
        Log.d("info1", "onPointerAnim: startTime = " + startTime + ", endTime = " + remaining);
        animatePointer((int) (f * rangeSlideView.getIntervalLength()), (int) rangeSlideView.getRightThumbX(), remaining, true);
        if (playerCallback != null) {
            playerCallback.playFrom((int) startTime);
        }
    }

    /**
     * Returns true once the pointer's right edge (margin plus width) reaches or passes the right
     * thumb's X.
     */
    public boolean isPointerInRange() {
        return ((int) this.rangeSlideView.rightThumb.getX()) <= ((LayoutParams) this.pointerView.getLayoutParams()).leftMargin + this.pointerView.getWidth();
    }

    /**
     * The single animator driving the pointer. It is null after cancelAnimation, which turns
     * pauseAnimation and resumeAnimation into no-ops until a new animation starts.
     */
    public ValueAnimator animator;

    public void setRange(int leftThumbIndex, int rightThumbIndex) {
        this.rangeSlideView.setRange(leftThumbIndex, rightThumbIndex);
    }

    /**
     * When fromStartAnimation is false, the positions and duration are ignored and any existing
     * animator is just resumed.
     */
    public void animatePointer(int fromValue, int toValue, long duration, boolean fromStartAnimation) {
        if (fromStartAnimation) {
            animatePointerTo(fromValue, toValue, duration);
        } else {
            resumeAnimation();
        }
    }

    /**
     * Runs from the constructor before initView and only stores the left thumb width.
     */
    public void loadDimensions() {
        getResources().getDimensionPixelSize(R.dimen.ve_audio_range_slider_left_margin);
        leftThumbWidth = getResources().getDimensionPixelSize(R.dimen.ve_audio_range_slider_left_thumb_width);
    }

    public final void animatePointerTo(int fromValue, int toValue, long duration) {
        if (pointerView.getVisibility() == View.GONE) {
            pointerView.setVisibility(View.VISIBLE);
        }
        // If the duration is not positive, no animator is created; the pointer is made visible but
        // does not move.
        if (duration > 0) {
            // This params object is captured once, changed on every frame and set again, so each
            // frame triggers a layout with the new margin.
            LayoutParams layoutParams = (LayoutParams) pointerView.getLayoutParams();
            // The previous animator is cancelled first so that only one animation writes the
            // pointer's margin at a time.
            cancelAnimation();
            animator = ValueAnimator.ofInt(new int[]{fromValue, toValue}).setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(valueAnimator ->
            {
                layoutParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
                // The frame position maps to a time over this view's full width. Example: margin
                // 270 on width 1080 with duration 60000 seeks to 15000.
                long duration1 = (long) ((((float) layoutParams.leftMargin) / ((float) getWidth())) * ((float) cutCallback.getDuration()));
                if (cutCallback != null) {
                    cutCallback.seekTo(duration1);
                }
                pointerView.setLayoutParams(layoutParams);
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                // Android also calls this after cancel(). The loop restarts only when the margin
                // equals the truncated right thumb X, which is the final animated value when the
                // animation finishes normally.
                @Override
                public void onAnimationEnd(Animator animator) {
                    LayoutParams layoutParams = (LayoutParams) pointerView.getLayoutParams();
                    if (layoutParams.leftMargin == (int) rangeSlideView.getRightThumbX()) {
                        // The pointer is reset to the left thumb's tick position, and then
                        // updatePointer calls seekToIndex, which starts the next pass of the loop.
                        layoutParams.leftMargin = (int) (rangeSlideView.getLeftIndex() * rangeSlideView.getIntervalLength());
                        pointerView.setLayoutParams(layoutParams);
                        updatePointer(rangeSlideView.getLeftIndex(), true);
                        if (playerCallback != null) {
                            // Example: left index 10 with selection duration 30000 seeks the
                            // player to 3000.
                            playerCallback.seekPlayback((int) (((float) rangeSlideView.getLeftIndex() / 100.0f) * ((float) cutCallback.getSelectionDuration())));
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Player callback is optional and checked before each use. Without a cut callback, seekToIndex
     * returns early, so no playback or animation starts.
     */
    public AudioPlayerCallback playerCallback;
    public AudioCutCallback cutCallback;

    public void setRangeChangeListener(AudioRangeSlideView.RangeChangeListener rangeChangeListener) {
        this.rangeSlideView.setRangeChangeListener(rangeChangeListener);
    }

    public void setLeftMaskRatio(float ratio) {
        if (this.rangeSlideView != null) {
            this.rangeSlideView.setLeftMaskRatio(ratio);
        }
    }

    public void setRightMaskRatio(float ratio) {
        if (this.rangeSlideView != null) {
            this.rangeSlideView.setRightMaskRatio(ratio);
        }
    }

    public void updatePointer(int leftIndex, boolean isUserOperation) {
        if (isUserOperation) {
            seekToIndex(leftIndex);
        } else {
            resumeAnimation();
        }
    }

    /**
     * Places the pointer at a tick immediately, with no animation or seek.
     */
    public void setPointerIndex(int index) {
        LayoutParams layoutParams = (LayoutParams) pointerView.getLayoutParams();
        layoutParams.leftMargin = (int) (rangeSlideView.getIntervalLength() * index);
        pointerView.setLayoutParams(layoutParams);
    }

    public void setSlideEnable(boolean enable) {
        if (rangeSlideView != null) {
            this.rangeSlideView.setEnabled(enable);
        }
    }

    /**
     * The animation is paused whatever visibility is requested, so showing the pointer this way
     * also stops it.
     */
    public void setPointerVisibility(int visibility) {
        pointerView.setVisibility(visibility);
        pauseAnimation();
    }

    public void refreshWave() {
        waveView.refreshWaveform();
    }

    public void setMaskColor(int color) {
        this.rangeSlideView.setMaskColor(color);
    }

    public int getLeftThumbWidth() {
        return leftThumbWidth;
    }

    public void setMusicDuration(long duration) {
        waveView.setMusicDuration(duration);
    }

    public float getLeftThumbX() {
        return rangeSlideView.getLeftThumbX();
    }

    public float getRightThumbX() {
        return rangeSlideView.getRightThumbX();
    }

    public void setPaintColor(int color) {
        waveView.setPaintColor(color);
    }

    public int getLeftIndex() {
        return rangeSlideView.getLeftIndex();
    }

    /**
     * The color is applied to the waveform view only; this frame's own background is not changed.
     */
    @Override
    public void setBackgroundColor(int color) {
        waveView.setBackgroundColor(color);
    }

    public void setIAudioCutView(AudioCutCallback audioCutCallback) {
        cutCallback = audioCutCallback;
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public final void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * Resume only continues an existing paused animator; with none, it just makes the pointer
     * visible.
     */
    public final void resumeAnimation() {
        if (this.pointerView.getVisibility() == View.GONE) {
            this.pointerView.setVisibility(View.VISIBLE);
        }
        if (animator != null) {
            animator.resume();
        }
    }

    public void setIAudioPlayer(AudioPlayerCallback audioPlayerCallback) {
        playerCallback = audioPlayerCallback;
    }

    /**
     * getDuration scales index percentages and animation frames into seek times, getTotalDuration
     * minus the start time sets the animation length, and getSelectionDuration scales the left
     * index when the loop restarts.
     */
    public interface AudioCutCallback {
        long getDuration();

        long getSelectionDuration();

        long getTotalDuration();

        void seekTo(long second);
    }

    /**
     * playFrom and seekPlayback receive times in the same units as the cut callback's durations,
     * cast to int.
     */
    public interface AudioPlayerCallback {
        void pausePlayback();

        void playFrom(int fromIndex);

        void seekPlayback(int seconds);
    }

}
