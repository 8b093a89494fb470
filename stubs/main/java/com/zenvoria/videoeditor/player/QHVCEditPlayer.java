package com.zenvoria.videoeditor.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;

/**
 * Stand-in for the vendor video SDK's preview player, whose decoder and compositor are native and
 * not available. It draws nothing on the preview surface, but keeps the player's state and a clock
 * over the timeline's duration (in ms), and reports on the main thread to its callback:
 * {@link #STATE_ON_FRAME} for each frame while playing and on refresh, {@link #STATE_SEEK_COMPLETE}
 * after a seek, {@link #STATE_PLAYBACK_COMPLETE} when playback reaches the end.
 */
public class QHVCEditPlayer {

    /** Player states: 0 while playing. */
    public static final int PLAYER_PLAYING = 0;
    public static final int PLAYER_PAUSED = 1;
    public static final int PLAYER_STOPPED = 2;

    /** Reported states. */
    public static final int STATE_ON_FRAME = 90;
    public static final int STATE_SEEK_COMPLETE = 100;
    public static final int STATE_PLAYBACK_COMPLETE = 101;

    public interface QHVCEditPlayerCallback {
        void onPlayerState(int state);
    }

    private final QHVCEditTimeLine timeLine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QHVCEditPlayerCallback callback;
    private Surface surface;
    private int previewWidth, previewHeight;

    private int state = PLAYER_STOPPED;
    /** Timeline position at the last anchor; while playing the clock runs on from anchorUptime. */
    private long position;
    private long anchorUptime;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (state != PLAYER_PLAYING) {
                return;
            }
            long duration = getDuration();
            if (getCurrentTime() >= duration) {
                position = duration;
                state = PLAYER_PAUSED;
                report(STATE_ON_FRAME);
                report(STATE_PLAYBACK_COMPLETE);
                return;
            }
            report(STATE_ON_FRAME);
            handler.postDelayed(this, frameInterval());
        }
    };

    public QHVCEditPlayer(QHVCEditTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    public int init() {
        state = PLAYER_STOPPED;
        position = 0;
        return 0;
    }

    public void setStateCallback(QHVCEditPlayerCallback callback) {
        this.callback = callback;
    }

    public int setPreview(Surface surface, int width, int height) {
        this.surface = surface;
        return setPreviewSize(width, height);
    }

    public int setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        return 0;
    }

    public int releasePreview() {
        surface = null;
        return 0;
    }

    /**
     * Starts the clock from the current position; at the end, the first frame completes playback.
     */
    public int play() {
        if (state != PLAYER_PLAYING) {
            anchorUptime = SystemClock.uptimeMillis();
            state = PLAYER_PLAYING;
            handler.removeCallbacks(frameTask);
            handler.post(frameTask);
        }
        return 0;
    }

    public int pause() {
        if (state == PLAYER_PLAYING) {
            position = getCurrentTime();
            state = PLAYER_PAUSED;
            handler.removeCallbacks(frameTask);
        }
        return 0;
    }

    /**
     * Stops and rewinds to the start.
     */
    public int reset() {
        handler.removeCallbacks(frameTask);
        state = PLAYER_STOPPED;
        position = 0;
        return 0;
    }

    public int seek(int time) {
        return seek((long) time, false);
    }

    /**
     * Moves to time (clamped to the timeline) and reports seek complete; a playing player plays on
     * from there. There are no frames, so keyFrame changes nothing.
     */
    public int seek(long time, boolean keyFrame) {
        position = Math.max(0, Math.min(time, getDuration()));
        anchorUptime = SystemClock.uptimeMillis();
        handler.post(() -> report(STATE_SEEK_COMPLETE));
        return 0;
    }

    /**
     * Shows the current frame again after an edit; the position is kept within the new duration.
     */
    public int refresh() {
        return refresh(0);
    }

    public int refresh(int mode) {
        position = Math.min(getCurrentTime(), getDuration());
        anchorUptime = SystemClock.uptimeMillis();
        handler.post(() -> report(STATE_ON_FRAME));
        return 0;
    }

    public long getCurrentTime() {
        if (state != PLAYER_PLAYING) {
            return position;
        }
        return Math.min(position + SystemClock.uptimeMillis() - anchorUptime, getDuration());
    }

    public int getPlayerState() {
        return state;
    }

    public int release() {
        reset();
        handler.removeCallbacksAndMessages(null);
        callback = null;
        surface = null;
        return 0;
    }

    private long getDuration() {
        return timeLine.getDuration(true);
    }

    private long frameInterval() {
        return 1000L / Math.max(1, timeLine.getVideoFps());
    }

    private void report(int playerState) {
        QHVCEditPlayerCallback cb = callback;
        if (cb != null) {
            cb.onPlayerState(playerState);
        }
    }
}
