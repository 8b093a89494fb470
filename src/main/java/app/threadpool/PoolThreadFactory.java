/*
 * Thread factory that names threads app-global-pool-N-thread-M, where N counts factories created
 * in the process and M counts threads from this factory, both starting at 1.
 */
package app.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolThreadFactory implements ThreadFactory {
    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;
    public int priority = Thread.NORM_PRIORITY;

    public PoolThreadFactory(int priority) {
        this.priority = priority;
        SecurityManager sManager = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, else the creating
        // thread's group.
        this.group = sManager != null ? sManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = "app-global-pool-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable r) {
        Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        // A new thread inherits daemon status from its creator, so it is cleared here to keep pool
        // threads non-daemon.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        t.setPriority(this.priority);
        return t;
    }
}
