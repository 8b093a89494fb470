/*
 * Dedicated thread that takes items from its unbounded queue one at a time and runs each Runnable
 * itself; the first item that is not a Runnable ends the loop and the thread.
 */
package app.threadpool;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskWorker extends Thread {
    public BlockingQueue<Object> taskQueue = new LinkedBlockingQueue<>();

    @Override
    public void run() {
        while (true) {
            try {
                Object nextTask = this.taskQueue.take();
                if (nextTask instanceof Runnable) {
                    ((Runnable) nextTask).run();
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                // Interrupts are logged and the loop goes back to waiting.
                Log.e("error", "message" + e.toString());
            }
        }
    }
    public TaskWorker(String name) {
        this();
        setName(name);
    }

    public TaskWorker() {
    }
}
