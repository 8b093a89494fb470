package app.editor.media;

import android.content.Context;

/**
 * The one preview player of the music pages: plays one task at a time, so starting a preview
 * stops the previous one. getPlayer() and getController() name the same holder.
 */
public class PlayerHolder {

    private static volatile PlayerHolder instance;

    public Task task = new Task();
    public int startPosition;
    public float leftVolume = 1f;
    public float rightVolume = 1f;

    public static PlayerHolder getInstance() {
        if (instance == null) {
            synchronized (PlayerHolder.class) {
                if (instance == null) {
                    instance = new PlayerHolder();
                }
            }
        }
        return instance;
    }

    public static PlayerHolder getPlayer() {
        return getInstance();
    }

    public PlayerHolder getController() {
        return this;
    }

    /**
     * Plays path from the start position set before (then back to 0 for the next load).
     */
    public synchronized void load(Context context, String path, boolean loop) {
        clearTask();
        task = new Task(context, path, loop, startPosition);
        startPosition = 0;
        task.setVolume(leftVolume, rightVolume);
        task.start();
    }

    /**
     * A list item's preview: plays url from its beginning.
     */
    public synchronized void play(Context context, String url, boolean loop) {
        startPosition = 0;
        load(context, url, loop);
    }

    public Task getTask() {
        return task;
    }

    public synchronized void clearTask() {
        task.stop();
        task = new Task();
    }

    public void start() {
        task.start();
    }

    public void pause() {
        task.pause();
    }

    public void stop() {
        task.stop();
    }

    public void seekTo(int position) {
        task.seekTo(position);
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        task.setVolume(left, right);
    }
}
