/*
 * Queues statistics tasks and sends them on one background thread, retrying failures with a
 * growing delay. Each send method checks its arguments and calls enqueue, which adds an
 * HttpReportTask and asks scheduleWorker to submit run unless a run is marked active or the queue
 * is empty. run makes up to two passes over the queue, dropping tasks that succeed, then posts a
 * delayed re-check to GlobalPool that schedules another run while tasks remain. The
 * CopyOnWriteArrayList lets senders on other threads add while the worker iterates.
 */
package app.statistics;

import android.text.TextUtils;

import app.log.Logger2;
import app.threadpool.GlobalPool;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatisticsManager implements Runnable {
    public static StatisticsManager instance;
    public CopyOnWriteArrayList<ReportTask> pendingTasks = new CopyOnWriteArrayList<>();
    /**
     * Grows on each failed run and returns to 0 after a run with no failures.
     */
    public long backoffDelay;
    /**
     * This class sets it only in run; while true, scheduleWorker does not submit another run.
     */
    public boolean running = false;
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }

        return instance;
    }

    public void sendNormal(String type, String action) {
        this.sendNormalFlagged(type, action, false);
    }

    // Retry delay grows by five minutes per failed run, capped at two hours.
    public final long nextBackoff() {
        // Worked numbers: 300000 after one failed run, 600000 after two, 7200000 after 24, and the
        // returned value stays 7200000 after that while the field keeps growing.
        backoffDelay += 300000L;
        return Math.min(backoffDelay, 7200000L);
    }

    public final void resetBackoff() {
        backoffDelay = 0L;
    }

    public void scheduleWorker() {
        if (this.running) {
            Logger2.logDebugArgs("Statistics", new Object[]{"work thread already started.", this.pendingTasks.size()});
        } else if (this.pendingTasks.isEmpty()) {
            Logger2.logDebugArgs("Statistics", new Object[]{"type list is empty."});
        } else {
            // The executor has one thread, so submitted runs execute one after another and never
            // overlap.
            this.executor.execute(this);
        }

    }

    @Override
    public void run() {
        Logger2.logDebugArgs("Statistics", new Object[]{"start work thread", Thread.currentThread().getId(), this.pendingTasks.size()});
        this.running = true;
        boolean ret = this.runPendingTasks();
        // If the first pass succeeded, every task it saw was removed, so a non-empty queue means
        // tasks arrived during the pass; they get one more pass now.
        if (ret && !this.pendingTasks.isEmpty()) {
            ret = this.runPendingTasks();
        }

        if (ret) {
            this.resetBackoff();
        }

        // The re-check fires after a delay of 5 when the run had no failures and after
        // nextBackoff() otherwise, and schedules a run only if tasks are still queued.
        GlobalPool.postDelayed(() -> {
            if (!this.pendingTasks.isEmpty()) {
                this.scheduleWorker();
            }

        }, ret ? 5L : this.nextBackoff());
        this.running = false;
        Logger2.logDebugArgs("Statistics", new Object[]{"end work thread", Thread.currentThread().getId(), this.pendingTasks.size(), ret});
    }

    public void sendNormalFlagged(String type, String action, boolean reportEnabled) {
        // An empty or null type or action is logged and dropped; nothing is queued.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action)) {
            Logger2.logDebugArgs("Statistics", new Object[]{"send type", type + " action :" + action});
            this.enqueue(new HttpReportTask(action, type, reportEnabled));
        } else {
            Logger2.logErrorArgs("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
        }

    }

    public void sendNormalEx1(String type, String action, String ex1) {
        this.sendNormalEx1Flagged(type, action, ex1, false);
    }

    public void sendNormalEx1Flagged(String type, String action, String ex1, boolean reportEnabled) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(ex1)) {
            Logger2.logDebugArgs("Statistics", new Object[]{"send type", type + " action :" + action + "  ex1:" + ex1});
            this.enqueue(new HttpReportTask(action, type, ex1, reportEnabled));
        } else {
            Logger2.logErrorArgs("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
        }

    }

    public void sendNormalExtras(String type, String action, String... extras) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && extras != null && extras.length > 0) {
            // The joined string is only for the log; tasks from this method never persist their
            // outcome.
            StringBuilder sb = new StringBuilder();

            for (String ex : extras) {
                sb.append(ex).append("|");
            }

            Logger2.logDebugArgs("Statistics", new Object[]{"send type", type + " action :" + action + ",exs:" + sb.toString()});
            this.enqueue(new HttpReportTask(action, type, extras, false));
        } else {
            Logger2.logErrorArgs("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
        }

    }

    public void sendNormalExtrasFlagged(String type, String action, String[] extras, boolean reportEnabled) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action) && extras != null && extras.length > 0) {
            StringBuilder sb = new StringBuilder();

            for (String ex : extras) {
                sb.append(ex).append("|");
            }

            Logger2.logDebugArgs("Statistics", new Object[]{"send type", type + " action :" + action + ",exs:" + sb.toString()});
            this.enqueue(new HttpReportTask(action, type, extras, reportEnabled));
        } else {
            Logger2.logErrorArgs("Statistics", new Object[]{"sendNormalStatistics error!!, type:" + type + " action:" + action});
        }

    }

    // Runs every pending task, dropping the ones that succeed; true only if none failed.
    public final boolean runPendingTasks() {
        boolean ret = true;

        // The loop walks a snapshot of the list, so removing inside it is allowed and tasks added
        // meanwhile wait for the next pass; a failed task stays queued.
        for (ReportTask t : this.pendingTasks) {
            if (t.execute()) {
                this.pendingTasks.remove(t);
                continue;
            }
            ret = false;
        }

        return ret;
    }

    public final void enqueue(HttpReportTask task) {
        this.pendingTasks.add(task);
        this.scheduleWorker();
    }
}
