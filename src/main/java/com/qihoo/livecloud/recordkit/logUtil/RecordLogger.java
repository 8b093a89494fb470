package com.qihoo.livecloud.recordkit.logUtil;

import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.Logger;

/**
 * Each call writes to both the console logger and the file logger under one shared logger id. The
 * level passed to Logger.f runs from 0 for verbose to 4 for error.
 */
public class RecordLogger {

    /**
     * A negative value means the file logger has not been created yet. logGetAndroidRecorderId
     * sets it on first use.
     */
    public static int sLogPlayerId = -1;


    public static final String TAG = "RecordKit";

    public static void v(String tag, String msg) {
        Logger.v(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 0, tag, msg);
    }

    /**
     * Debug logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 1, tag, msg);
    }

    /**
     * Info logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 2, tag, msg);
    }

    /**
     * Warn logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 3, tag, msg);
    }

    /**
     * Error logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
        Logger.f(logGetAndroidRecorderId(), 4, tag, msg);
    }

    /**
     * These overloads pass msg and args unchanged to both sinks, so both apply the same
     * formatting.
     */
    public static void v(String tag, String msg, Object... args) {
        Logger.v(tag, msg, args);
        Logger.f(logGetAndroidRecorderId(), 0, tag, msg, args);
    }

    /**
     * Debug logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void d(String tag, String msg, Object... args) {
        Logger.d(tag, msg, args);
        Logger.f(logGetAndroidRecorderId(), 1, tag, msg, args);
    }

    /**
     * Info logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void i(String tag, String msg, Object... args) {
        Logger.i(tag, msg, args);
        Logger.f(logGetAndroidRecorderId(), 2, tag, msg, args);
    }

    /**
     * Warn logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void w(String tag, String msg, Object... args) {
        Logger.w(tag, msg, args);
        Logger.f(logGetAndroidRecorderId(), 3, tag, msg, args);
    }

    /**
     * Error logger
     *
     * @param tag Module tag
     * @param msg Log message
     */
    public static void e(String tag, String msg, Object... args) {
        Logger.e(tag, msg, args);
        Logger.f(logGetAndroidRecorderId(), 4, tag, msg, args);
    }

    /**
     * Creates the "android_record" logger once and reuses its id afterwards. If createLogger
     * returns a negative id, the field stays unset and the next call tries again.
     */
    public static int logGetAndroidRecorderId() {
        if (sLogPlayerId < 0) {
            sLogPlayerId = LogEntry.createLogger("android_record");
        }
        return sLogPlayerId;
    }
}
