/*
 * Saves the current draft on a fixed period. start() schedules a java.util.Timer whose task, every
 * 20 seconds, hands saveRunnable to GlobalPool, which calls DraftManager.saveCurrentDraft off the
 * timer thread. stop() cancels the pooled runnable, the task and the timer. start() calls stop()
 * and then init(), because a cancelled Timer or TimerTask cannot be scheduled again.
 */
package app.editor.draft;

import java.util.Timer;
import java.util.TimerTask;

import app.threadpool.GlobalPool;

public class DraftAutoSaver {

    public TimerTask task;
    public Timer timer;
    public Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            save();
        }
    };
    public static volatile DraftAutoSaver instance;

    public static DraftAutoSaver getInstance() {
        if (instance == null) {
            synchronized (DraftAutoSaver.class) {
                if (instance == null) {
                    instance = new DraftAutoSaver();
                }
            }
        }
        return instance;
    }

    public void stop() {
        GlobalPool.cancel(saveRunnable);
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public void start() {
        stop();
        init();
        // The first save runs after 20000 ms and then every 20000 ms after that.
        timer.schedule(task, 20 * 1000, 20 * 1000);
    }

    public void save() {
        DraftManager.getInstance().saveCurrentDraft();

    }

    public final void init() {
        task = new TimerTask() {
            @Override
            public void run() {
                GlobalPool.execute(saveRunnable);
            }
        };
        timer = new Timer();
    }

}
