/*
 * Writes Logcat entries at a chosen level. When no tag is given it uses the caller's file name as
 * the tag, and it prefixes each message with the caller's method and line. Every public shortcut
 * funnels into log, which is synchronized because captureCallerInfo stores the caller in static
 * fields that resolveTag and formatMessage then read, so capture must come before resolving and
 * formatting. The enabled flag stops everything, while logcatEnabled only skips the final print
 * after capture and formatting have run.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印工具类。
 */
public final class Logger2 {

    /** 全局默认 TAG */
    public static String defaultTag = "";

    /** 日志总开关 */
    public static boolean enabled = true;

    /** 是否输出到 Logcat */
    public static boolean logcatEnabled = true;

    /**
     * 包装并尝试为打印信息动态生成 TAG。
     * 未指定 TAG 时以调用方的文件名作为 TAG。
     */
    public static synchronized void log(LogLevel level, String tag, String msg, Throwable throwable) {
        // Checked first, so a disabled logger also skips the stack walk.
        if (!enabled) return;

        captureCallerInfo();

        String resolvedTag = resolveTag(tag);
        String resolvedMsg = formatMessage(msg);

        if (logcatEnabled)
            printLog(level, resolvedTag, resolvedMsg, throwable);
    }

    /**
     * 设置日志总开关
     */
    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    /**
     * 详细日志
     *
     * @param TAG    标志
     * @param object 信息
     */
    public static void logVerbose(String TAG, String object) {
        log(LogLevel.VERBOSE, TAG, object, null);
    }

    /**
     * {@link #logDebugArgs(String, Object...)}
     */
    public static void logDebug(String message) {
        log(LogLevel.DEBUG, null, message, null);
    }

    /**
     * {@link #logDebugArgs(String, Object...)}
     */
    public static void logDebug(String message, Throwable throwable) {
        log(LogLevel.DEBUG, null, message, throwable);
    }

    /**
     * {@link #logInfo(String, String)}
     */
    public static void logInfo(String message) {
        log(LogLevel.INFO, null, message, null);
    }

    /**
     * 信息日志
     *
     * @param TAG    标志
     * @param object 信息
     */
    public static void logInfo(String TAG, String object) {
        log(LogLevel.INFO, TAG, object, null);
    }

    /**
     * {@link #logWarn(String, String)}
     */
    public static void logWarn(String message) {
        log(LogLevel.WARN, null, message, null);
    }

    /**
     * {@link #logWarn(String, String)}
     */
    public static void logWarn(Throwable throwable) {
        log(LogLevel.WARN, null, null, throwable);
    }

    /**
     * {@link #logWarn(String, String, Throwable)}
     */
    public static void logWarn(String message, Throwable throwable) {
        log(LogLevel.WARN, null, message, throwable);
    }

    /**
     * {@link #logWarn(String, String, Throwable)}
     */
    public static void logWarn(String TAG, String object) {
        log(LogLevel.WARN, TAG, object, null);
    }

    public static void logWarn(String TAG, String object, Throwable throwable) {
        log(LogLevel.WARN, TAG, object, throwable);
    }

    /**
     * {@link #logError(String, String)}
     */
    public static void logError(String message) {
        log(LogLevel.ERROR, null, message, null);
    }

    /**
     * {@link #logError(String, String)}
     */
    public static void logError(String message, Throwable exception) {
        log(LogLevel.ERROR, null, message, exception);
    }

    /**
     * 错误日志
     *
     * @param TAG    标志
     * @param object 信息
     */
    public static void logError(String TAG, String object) {
        log(LogLevel.ERROR, TAG, object, null);
    }

    /**
     * {@link #logError(String, String)}
     */
    public static void logErrorArgs(String TAG, Object... args) {
        // Joins with a bare comma, unlike logDebugArgs, so the args (1, "a") become "1,a".
        String object = TextUtils.join(",", args);
        log(LogLevel.ERROR, TAG, object, null);
    }

    /**
     * 调试日志（参数拼接）
     *
     * @param TAG  标志
     * @param args 信息
     */
    public static void logDebugArgs(String TAG, Object... args) {
        // The args (1, "a") become "1 , a" before log adds the caller prefix.
        String object = TextUtils.join(" , ", args);
        log(LogLevel.DEBUG, TAG, object, null);
    }

    public static String resolveTag(String tag) {
        // Returns the first non-empty choice among the explicit tag, the captured caller file name
        // and defaultTag, or null if all are empty.
        if (!TextUtils.isEmpty(tag)) return tag;
        if (!TextUtils.isEmpty(callerFile)) return callerFile;
        if (!TextUtils.isEmpty(defaultTag)) return defaultTag;
        return null;
    }

    public static void printLog(LogLevel level, String tag, String msg, Throwable throwable) {
        // Maps each level to the matching android.util.Log call and uses the throwable overload
        // only when a throwable is given.
        switch (level) {
            case VERBOSE:
                if (throwable == null) Log.v(tag, msg);
                else Log.v(tag, msg, throwable);
                break;
            case DEBUG:
                if (throwable == null) Log.d(tag, msg);
                else Log.d(tag, msg, throwable);
                break;
            case INFO:
                if (throwable == null) Log.i(tag, msg);
                else Log.i(tag, msg, throwable);
                break;
            case WARN:
                // WARN, like ASSERT below, has a throwable-only overload, which is used when the
                // message is empty.
                if (throwable == null) Log.w(tag, msg);
                else if (TextUtils.isEmpty(msg)) Log.w(tag, throwable);
                else Log.w(tag, msg, throwable);
                break;
            case ERROR:
                if (throwable == null) Log.e(tag, msg);
                else Log.e(tag, msg, throwable);
                break;
            case ASSERT:
                if (throwable == null) Log.wtf(tag, msg);
                else if (TextUtils.isEmpty(msg)) Log.wtf(tag, throwable);
                else Log.wtf(tag, msg, throwable);
                break;
        }
    }

    // ---------------- 内部字段 TAG 解析 ----------------

    public static String callerFile;
    public static String callerMethod;
    public static int callerLine;

    public static void captureCallerInfo() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Index 5 is a fixed depth from the top of the stack, so the frame it captures depends on
        // how many calls sit between user code and here. Calling log directly, instead of through
        // a one-line wrapper, moves it one frame further out. With fewer than six frames the
        // fields keep the previous call's values.
        if (elements.length >= 6) {
            StackTraceElement callerStack = elements[5];
            callerFile = callerStack.getFileName();
            callerMethod = callerStack.getMethodName();
            callerLine = callerStack.getLineNumber();
        }
    }

    public static String formatMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(callerMethod).append(":").append(callerLine).append("]");
        buffer.append(msg);
        return buffer.toString();
    }

    // ---------------- 内部字段 日志等级 ----------------
    public enum LogLevel {
        /**
         * The numbers equal the android.util.Log priority constants, from VERBOSE 2 through ASSERT
         * 7.
         */
        VERBOSE(2, "V"),
        DEBUG(3, "D"),
        INFO(4, "I"),
        WARN(5, "W"),
        ERROR(6, "E"),
        ASSERT(7, "A");

        LogLevel(int priority, String shortName) {
        }
    }

}
