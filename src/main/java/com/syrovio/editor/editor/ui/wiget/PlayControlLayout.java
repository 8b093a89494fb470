package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.editor.thumbnail.TrackClip;
import app.editor.media.AudioEventSender;
import app.edit.timeline.VideoTimelineManager;
import app.editor.effect.TimelineClipManager;

import com.trailblazer.supercut.R;

import java.util.List;

/**
 * PlayControlLayout is a FrameLayout that provides play, pause, and restart controls
 * for media playback in the editor. It manages the UI for playback controls and
 * interacts with an IPlayControlView to reflect and control playback state.
 */
public class PlayControlLayout extends FrameLayout {

    /**
     * Interface for controlling playback state and position.
     */
    public interface IPlayControlView {
        /** @return true if playback is active */
        boolean isPlaying();
        /** @return current playback position in ms */
        long getPosition();
    }

    /** Play/pause button. */
    public ImageView playButton;
    /** Restart button. */
    public ImageView restartButton;
    /** Start time of the current segment (ms). */
    public long startTime;
    /** End time of the current segment (ms). */
    public long endTime;
    /** Current segment/track ID. */
    public int currentId;
    /** Reference to playback state and position provider. */
    public IPlayControlView playControlView;

    public PlayControlLayout(Context context) {
        this(context, null);
    }

    public PlayControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflate and set up the layout and its controls.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_play_control, this, true);
        restartButton = findViewById(R.id.iv_ctl_restart);
        playButton = findViewById(R.id.iv_ctl_play);
        // Play/pause toggle
        playButton.setOnClickListener(v -> {
            // Until setIPlayControlView is called, clicks change neither playback nor the icon.
            if (playControlView != null) {
                // While playing, a click sends sendPlayEvent and shows the play icon, the same
                // icon updatePlayButton shows when not playing.
                if (playControlView.isPlaying()) {
                    AudioEventSender.sendPlayEvent();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_control_play));
                } else {
                    // At or past the whole preview timeline's duration, a click jumps to startTime
                    // instead of sending the pause event. startTime is 0 until a segment range is
                    // loaded.
                    if (playControlView.getPosition() >= VideoTimelineManager.getInstance().getPreviewTimeLine()
                            .getDuration(true)) {
                        AudioEventSender.sendTimeUpdate(startTime);
                    } else {
                        AudioEventSender.sendPauseEvent();
                    }
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_control_pause));
                }
            }
        });
        // Restart playback
        restartButton.setOnClickListener(v -> {
            // Restart does not check playControlView: it always jumps to startTime and shows the
            // pause icon.
            AudioEventSender.sendTimeUpdate(startTime);
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_control_pause));
        });
    }

    /**
     * Show the pause icon on the play button.
     */
    public void showPauseIcon() {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_control_pause));
    }

    /**
     * Update the play/pause button icon based on the current playback state.
     */
    public void updatePlayButton() {
        if (playControlView != null) {
            playButton.setImageDrawable(getResources().getDrawable(
                    playControlView.isPlaying() ? R.drawable.icon_play_control_pause : R.drawable.icon_play_control_play));
        }
    }

    /**
     * Set the playback control view interface.
     */
    public void setIPlayControlView(IPlayControlView view) {
        this.playControlView = view;
    }

    /**
     * Stop playback and reset to the start time.
     */
    public void stopPlayback() {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_control_play));
        // Only seeks to startTime; no play or pause event is sent.
        AudioEventSender.sendSeekEvent(startTime);
    }

    /**
     * Load the start and end time for the given segment ID.
     */
    public final void loadSegmentRange(int segmentId) {
        List<TrackClip> clips = TimelineClipManager.getInstance().getClips();
        // A null or empty list, or no matching ID, leaves startTime and endTime holding the
        // previous segment's range.
        if (clips == null || clips.isEmpty()) return;
        for (TrackClip clip : clips) {
            if (clip.getId() == segmentId) {
                startTime = clip.getOffsetStart();
                endTime = clip.getOffsetEnd();
                // The first clip with a matching ID wins; later duplicates are ignored.
                break;
            }
        }
    }

    /**
     * Show the play icon on the play button.
     */
    public void showPlayIcon() {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_play_control_play));
    }

    /**
     * Update the current segment and handle play event if needed.
     */
    public void updateSegment(int segmentId, int eventType) {
        currentId = segmentId;
        // The range is loaded before any play event so that onProgress loops against the new
        // segment's bounds.
        loadSegmentRange(segmentId);
        updatePlayButton();
        if (eventType == 8) {
            AudioEventSender.sendPlayEvent();
        }
    }

    /**
     * Called on playback progress. Handles segment looping if needed.
     */
    public void onProgress(long currentPosition) {
        // Progress is ignored while the layout is hidden or gone.
        if (getVisibility() != View.VISIBLE) return;
        // A currentId of -1 turns looping off. The field starts at 0, not -1, so looping is active
        // before updateSegment is first called.
        if(currentId != -1){
            // Looping starts 100 ms before the end: with endTime 5000 it fires at 4900. If no
            // range was loaded, endTime is 0 and every tick at -100 or later fires.
            if(currentPosition >= endTime - 100) {
                AudioEventSender.sendPlayEvent();
                AudioEventSender.sendTimeUpdate(startTime);
            }
        }
    }
}
