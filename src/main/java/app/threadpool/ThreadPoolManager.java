/*
 * Bundles four ways to run work: a bounded pool for immediate background tasks, a scheduled pool
 * for delayed cancellable tasks, a main-looper Handler for UI-thread posts, and a started
 * TaskWorker thread. Delayed tasks are tracked in pendingTasks by the runnable's hash code,
 * guarded by lock, so cancel can find their futures. Every method that takes a task returns early
 * on null.
 */
package app.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public ExecutorService executor;
    public Handler mainHandler;
    public ScheduledThreadPoolExecutor scheduler;
    public TaskWorker workerThread;
    public Map<Integer, Object> pendingTasks = new HashMap<>();
    public Object lock = new Object();
    public static final Long keepAliveSeconds = 30L;
    public ThreadPoolManager( int coreSize, int maxSize, int scheduledSize) {
        // Up to coreSize threads run at once, with further tasks queued up to 128; only a full
        // queue grows the pool toward maxSize, after which execute throws
        // RejectedExecutionException. Extra idle threads stop after 30 seconds, and threads run at
        // priority 1.
        this.executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds.longValue(), TimeUnit.SECONDS, new LinkedBlockingQueue(128), new PoolThreadFactory(1));
        if (scheduledSize > 0) {
            this.scheduler = new ScheduledThreadPoolExecutor(scheduledSize, new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.workerThread = new TaskWorker(GlobalPool.class.getName());
        this.workerThread.start();
    }
    public void execute(Runnable command) {
        if (command == null) {
            return;
        }
        this.executor.execute(command);
    }
    public boolean cancel(Runnable command) {
        if (command == null) {
            return false;
        }
        synchronized (this.lock) {
            // Keyed by hash code, so scheduling a runnable with the same hash code replaces the
            // tracked future, and a tracked entry is removed only here.
            if (!this.pendingTasks.containsKey(Integer.valueOf(command.hashCode()))) {
                return false;
            }
            ((ScheduledFuture) this.pendingTasks.get(Integer.valueOf(command.hashCode()))).cancel(true);
            this.pendingTasks.remove(Integer.valueOf(command.hashCode()));
            return true;
        }
    }
    public void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.mainHandler.removeCallbacks(runnable);
    }
    public void post(Runnable task) {
        if (task == null) {
            return;
        }
        this.mainHandler.post(task);
    }
    public void schedule(long delay, Runnable command) {
        if (command == null) {
            return;
        }
        synchronized (this.lock) {
            this.pendingTasks.put(Integer.valueOf(command.hashCode()), this.scheduler.schedule(command, delay, TimeUnit.MILLISECONDS));
        }
    }
    public void postDelayed(long delayMillis, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.mainHandler.postDelayed(runnable, delayMillis);
    }
}
