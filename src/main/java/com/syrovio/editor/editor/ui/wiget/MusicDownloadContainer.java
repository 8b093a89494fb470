/*
 * Holds a MusicDownloadTextView and a progress image and drives both from an integer status.
 * Status 1 disables the container and spins the image forever, status 2 shows the "use" string and
 * hides the image, and any other value hides it and keeps a fresh, unstarted animator ready.
 * setStatus mirrors the status into the text view, which draws the progress and answers isInUse.
 * Detaching cancels the spin and attaching restarts it in status 1, so it only runs while the view
 * is in a window.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.trailblazer.supercut.R;

public class MusicDownloadContainer extends FrameLayout {
    public MusicDownloadTextView downloadView;
    public ImageView progressView;
    /**
     * Starts at 0; only 1 and 2 get their own branches in setStatus.
     */
    public int status;
    public ObjectAnimator rotateAnimator;

    public MusicDownloadContainer(Context context) {
        this(context, null);
    }

    public MusicDownloadContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicDownloadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_music_download_layout, this, true);
        downloadView = findViewById(R.id.btn_download);
        progressView = findViewById(R.id.progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels and drops a running animator, so a view re-attached while still in
        // status 1 must build and start a new one here.
        if (status == 1) {
            if (rotateAnimator == null) {
                createRotateAnimator();
            }
            if (!rotateAnimator.isRunning()) {
                rotateAnimator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so the endless animator does not keep running on a view that has
        // left the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public final void createRotateAnimator() {
        // One full turn from 0 to 360 degrees every 1000 ms at constant speed, repeating until
        // cancelAnimation stops it.
        rotateAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0, 360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public boolean isInUse() {
        return downloadView.isInUse();
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(float progress) {
        if (downloadView != null) {
            downloadView.setProgress(progress);
        }
    }

    public void setStatus(int status) {
        this.status = status;
        // Forwarded first, so the text view's background, enabled state and progress reset match
        // the branch below.
        downloadView.setStatus(status);

        if (status == 2) {
            setEnabled(true);
            cancelAnimation();

            downloadView.setText(getResources().getString(R.string.txt_use));
            progressView.setVisibility(View.GONE);
        } else if (status == 1) {
            setEnabled(false);
            // The animator is created here if no earlier status prepared it.
            if (rotateAnimator == null) {
                createRotateAnimator();
            }
            rotateAnimator.start();
            progressView.setVisibility(View.VISIBLE);
        } else {
            setEnabled(true);
            restartAnimation();
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a running animator is cancelled and dropped; one that was created but never started is
     * kept for reuse.
     */
    public final void cancelAnimation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * For example, going from status 1 to 0 cancels and drops the spinning animator, then builds
     * an unstarted one that the next status 1 reuses.
     */
    public final void restartAnimation() {
        cancelAnimation();

        if (rotateAnimator == null) {
            createRotateAnimator();
        }
    }
}
