package app.editor.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * One preview playback of an audio file or URL (music list items, the audio cut page): a
 * MediaPlayer prepared in the background that starts at its start position once ready, unless it
 * was paused or stopped meanwhile. A task made without a path plays nothing.
 */
public class Task {

    /**
     * Implemented by what a task is made for; a marker, the task calls nothing on it.
     */
    public interface TaskCallback {
    }

    public static final String TAG = "PlayerTask";

    public final String path;
    public MediaPlayer player;
    public boolean prepared;
    public boolean playWhenReady;
    public int startPosition;
    public float leftVolume = 1f;
    public float rightVolume = 1f;

    /**
     * An idle task: every call is a no-op.
     */
    public Task() {
        path = null;
    }

    public Task(Context context, String path, boolean loop, int startPosition) {
        this.path = path;
        this.startPosition = startPosition;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setLooping(loop);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.setVolume(leftVolume, rightVolume);
            if (this.startPosition > 0) {
                mp.seekTo(this.startPosition);
            }
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "play error " + what + "/" + extra + " " + path);
            return true;
        });
        try {
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                player.setDataSource(context, Uri.parse(path));
            }
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.w(TAG, "can't play " + path, e);
            player.release();
            player = null;
        }
    }

    public void start() {
        playWhenReady = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null && prepared) {
            player.setVolume(left, right);
        }
    }

    /**
     * Stops and releases the player; the task plays no more.
     */
    public void stop() {
        playWhenReady = false;
        if (player != null) {
            if (prepared) {
                player.stop();
            }
            player.release();
            player = null;
        }
        prepared = false;
    }
}
