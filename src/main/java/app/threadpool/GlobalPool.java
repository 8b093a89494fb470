/*
 * Static front for one lazily created ThreadPoolManager: background tasks go to its executor,
 * delayed cancellable tasks to its scheduler, and post, postDelayed and removeFromMain to its
 * main-thread Handler.
 */
package app.threadpool;

public class GlobalPool {

    public static volatile ThreadPoolManager sPool; //线程池对象

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * One less than the CPU count, held between 2 and 4; e.g. 8 CPUs give 4 core threads and a
     * maximum of 17, and 2 CPUs give 2 and 5.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    public static final int maxPoolSize = cpuCount * 2 + 1;
    public static ThreadPoolManager getPool() {
        if (sPool == null) {
            synchronized (GlobalPool.class) {
                if (sPool == null) {
                    // The maximum size also sets the scheduler's thread count.
                    sPool = new ThreadPoolManager(corePoolSize, maxPoolSize, maxPoolSize);
                }
            }
        }
        return sPool;
    }

    public GlobalPool() {
        super();
    }

    public static void postToMain(Runnable task) {
        getPool().post(task);
    }

    public static void removeFromMain(Runnable task) {
        getPool().removeCallbacks(task);
    }

    public static void schedule(long delayMillis, Runnable task) {
        getPool().schedule(delayMillis, task);
    }

    public static void postDelayed(final Runnable task, long delayMillis) {
        getPool().postDelayed(delayMillis, task);
    }
    public static void execute(Runnable task) {
        getPool().execute(task);
    }
    public static boolean cancel(Runnable task) {
        return getPool().cancel(task);
    }

}
