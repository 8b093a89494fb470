package com.qihoo.livecloud.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor live-cloud SDK's file loggers (the SDK itself is not available). Each
 * created logger has a name and a console and a file level (0 verbose to 4 error); {@link Logger#f}
 * writes through it.
 */
public class LogEntry {

    private static final List<String> names = new ArrayList<>();
    private static final List<int[]> levels = new ArrayList<>();

    /**
     * Returns the new logger's id (0, 1, ...).
     */
    public static synchronized int createLogger(String name) {
        names.add(name);
        levels.add(new int[]{0, 0});
        return names.size() - 1;
    }

    public static synchronized void logSetLogLevel(int logId, int level) {
        if (valid(logId)) levels.get(logId)[0] = level;
    }

    public static synchronized void logSetLogFileLevel(int logId, int level) {
        if (valid(logId)) levels.get(logId)[1] = level;
    }

    static synchronized boolean accepts(int logId, int level) {
        return valid(logId) && level >= levels.get(logId)[1];
    }

    static synchronized String nameOf(int logId) {
        return valid(logId) ? names.get(logId) : "";
    }

    private static boolean valid(int logId) {
        return logId >= 0 && logId < names.size();
    }
}
