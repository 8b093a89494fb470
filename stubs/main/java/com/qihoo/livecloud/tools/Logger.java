package com.qihoo.livecloud.tools;

import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the vendor live-cloud SDK's logger (the SDK itself is not available). The console
 * methods write to android.util.Log while LOG_ENABLE is set; f writes to a file logger made by
 * {@link LogEntry}, which here also goes to android.util.Log, filtered by that logger's level.
 */
public class Logger {

    public static boolean LOG_ENABLE = true;

    public static void v(String tag, String msg, Object... args) {
        if (LOG_ENABLE) Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        if (LOG_ENABLE) Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        if (LOG_ENABLE) Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        if (LOG_ENABLE) Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        if (LOG_ENABLE) Log.e(tag, format(msg, args));
    }

    /**
     * Writes to the file logger logId at level 0 (verbose) to 4 (error). Unknown ids and levels
     * below the logger's file level are dropped.
     */
    public static void f(int logId, int level, String tag, String msg, Object... args) {
        if (LogEntry.accepts(logId, level)) {
            Log.println(Log.VERBOSE + Math.max(0, Math.min(level, 4)), LogEntry.nameOf(logId) + "/" + tag, format(msg, args));
        }
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(Locale.US, msg, args);
    }
}
