/*
 * Catches uncaught exceptions, writes the formatted trace with a version and language prefix to
 * crash_report in the app's internal crash folder, then ends the process. A later
 * sendPendingReport call uploads that file as a form, but only on Wi-Fi and within a quota of 10
 * uploads a day. A report that is empty or identical to the last accepted one is deleted instead
 * of sent. After a successful upload, markReportedCrash keeps the text as crash_reported and
 * updates the daily count and time in PrefStore, which shouldReport reads back.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import app.config.ServerHost;
import app.core.AppContext;
import app.core.DeviceLocale;
import app.editor.util.CryptoUtils;
import app.editor.util.DeviceInfo2;
import app.editor.util.FileUtils2;
import app.editor.util.NetworkUtils;
import app.editor.util.TimeUtils;
import app.http.HttpClient;
import app.log.Logger2;
import app.prefs.PrefStore;

import okhttp3.FormBody;
import okhttp3.Request;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler sInstance;

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Holds the text of the last upload the server accepted, used to skip resending the same
     * crash.
     */
    private static final String SUCCESS_REPORT_FILE_NAME = "crash_reported";
    public static void sendPendingReport() {
        if (NetworkUtils.isWifiConnected() && shouldReport()) {
            File reportFile = new File(getCrashDir(), "crash_report");
            String crashLog = FileUtils2.readFileText(reportFile);
            String lastLog = FileUtils2.readFileText(new File(getCrashDir(), SUCCESS_REPORT_FILE_NAME));
            // Empty text, or a copy of the last accepted upload, is dropped rather than sent.
            if (TextUtils.isEmpty(crashLog) || TextUtils.equals(crashLog, lastLog)) {
                // 已经发送过，不再发送
                FileUtils2.deleteFile(reportFile);
            } else {
                // 开始上报Crash
                uploadCrashLog(crashLog);
            }
        }

    }

    /**
     * A missing time or a positive compareToToday result counts as a new day and allows upload;
     * otherwise today's count must be under MAX_REPORT_PER_DAY, so 9 allows and 10 blocks.
     */
    public static boolean shouldReport() {
        long lastReportTime = PrefStore.getLong(KEY_LAST_REPORT_CRASH_TIME, 0);
        if (lastReportTime == 0 || TimeUtils.compareToToday(lastReportTime) > 0) {
            // 新的一天，重新统计
            return true;
        }
        int reportCount = PrefStore.getInt(KEY_REPORT_CRASH_COUNT, 0);
        return reportCount < MAX_REPORT_PER_DAY;
    }

    public static void markReportedCrash() {
        File successFile = new File(getCrashDir(), SUCCESS_REPORT_FILE_NAME);
        FileUtils2.deleteFile(successFile);

        // Renaming the sent report onto the success file clears it as pending while keeping its
        // text for the duplicate check.
        File reportFile = new File(getCrashDir(), "crash_report");
        if (reportFile.exists()) {
            boolean renameResult = reportFile.renameTo(successFile);
            // 如果重命名失败，删除崩溃记录
            if (!renameResult) {
                FileUtils2.deleteFile(reportFile);
            }
        }
        long lastReportTime = PrefStore.getLong(KEY_LAST_REPORT_CRASH_TIME, 0);
        // A new day restarts the count at 1 and stamps the time; within the day only the count
        // rises, so the stored time keeps the day's first upload.
        if (lastReportTime == 0 || TimeUtils.compareToToday(lastReportTime) > 0) {
            PrefStore.putInt(KEY_REPORT_CRASH_COUNT, 1);
            PrefStore.putLong(KEY_LAST_REPORT_CRASH_TIME, System.currentTimeMillis());
        } else {
            int reportCount = PrefStore.getInt(KEY_REPORT_CRASH_COUNT, 0);
            reportCount += 1;
            PrefStore.putInt(KEY_REPORT_CRASH_COUNT, reportCount);
        }
    }

    public final String formatThrowable(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // Walks from the outer exception through each cause, adding its toString line and then one
        // line per stack frame.
        for (Throwable ch = ex; ch != null; ch = ch.getCause()) {
            String cause = ch.toString();
            if (!TextUtils.isEmpty(cause)) {
                sb.append(cause).append("\n");
            }
            StackTraceElement[] stackTraceElements = ch.getStackTrace();
            for (StackTraceElement e : stackTraceElements) {
                String str = e.toString();
                if (!TextUtils.isEmpty(str)) {
                    sb.append(str).append("\n");
                }
            }
        }
        return sanitizeLog(sb.toString());
    }

    private static final String KEY_LAST_REPORT_CRASH_TIME = "last_report_crash_time";
    private static final String KEY_REPORT_CRASH_COUNT = "report_crash_count";
    private static final int MAX_REPORT_PER_DAY = 10;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 忽略 Google Play 服务在其他线程抛出的 "Results have already been set" 异常
        if (e != null && t.getId() != Thread.currentThread().getId()) {
            // The exception is dropped only if all three hold: it was reported for a thread other
            // than the one running this handler, its top frame is in the gms package, and its
            // message has that phrase; then nothing is logged, saved or exited.
            if (e.getStackTrace() != null && e.getStackTrace().length > 0) {
                String stackTrace = e.getStackTrace()[0].toString();
                if (stackTrace.contains("com.google.android.gms")) {
                    if (e.getMessage() != null && e.getMessage().contains("Results have already been set")) {
                        return;
                    }
                }
            }
        }

        Logger2.logErrorArgs("CrashHandler","Crash Log BEGIN");
        Logger2.logError("CrashHandler",e);
        Logger2.logErrorArgs("CrashHandler","Crash Log END");
        String language = DeviceLocale.appName;
        if (TextUtils.isEmpty(language)) {
            language = "NULL";
        }
        // Gives e.g. 4===NULL===java.lang.IllegalStateException plus frame lines; uploadCrashLog
        // splits on === to get the three parts back.
        String logText = "4" + "===" + language + "===" + formatThrowable(e);
        saveCrashLog(logText);
        // The file is written first so the report outlives the process and a later
        // sendPendingReport can send it.
        System.exit(1);
    }

    public static void saveCrashLog(String logText) {
        File crashDir = getCrashDir();
        File crashFile = new File(crashDir, "crash_report");
        FileUtils2.writeString(logText, crashFile);
    }

    /**
     * Returns the crash folder as given by FileUtils2.ensureDirectory, or null when getFilesDir
     * returns null.
     */
    public static File getCrashDir() {
        File internalDir = AppContext.getContext().getFilesDir(); //返回应用程序的内部文件目录
        if (internalDir != null) {
            File crashDir = new File(internalDir.getAbsolutePath(), "crash");
            return FileUtils2.ensureDirectory(crashDir);
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    public static void uploadCrashLog(String logText) {
        if (TextUtils.isEmpty(logText)) {
            return;
        }
        try {
            logText = logText.trim();
            // 拆分出版本号、应用信息与日志内容
            String version = "4";
            String language = DeviceLocale.appName;
            String[] split = logText.split("===");
            // If the trace itself contains ===, the split has more than three parts and the whole
            // text, prefix included, is sent with version 4 and the current language.
            if (split.length == 3) {
                version = split[0];
                language = split[1];
                logText = split[2];
            }
            if (TextUtils.isEmpty(language)) {
                language = "";
            }
            // token
            String token = CryptoUtils.md5(logText + "!%.25");

            FormBody form = new FormBody.Builder()
                    .add("APP_VERSION_CODE", version)
                    .add("APP_VERSION_NAME", DeviceInfo2.getAppVersionName())
                    .add("PHONE_MODEL", Build.MODEL)
                    .add("ANDROID_VERSION", Build.VERSION.RELEASE)
                    .add("BRAND", Build.BRAND)
                    .add("LOGCAT", logText)
                    .add("MID", DeviceInfo2.getDeviceUid())
                    .add("my_app_info", language)
                    .add("appVer",version)
                    .add("lang",DeviceLocale.languageCode)
                    .add("area","apse")
                    .add("pname","videoapp")
                    .add("token",token)
                    .build();
            String url = "http://api.videoapp.example/errorlog/crash.php?pname=videoapp&token=" + token;

            Request request = new Request.Builder()
                    .url(ServerHost.resolve(url))
                    .post(form)
                    .build();
            // Only a successful request marks the report sent and counts toward the quota; on
            // failure the file stays for a retry, and exceptions are logged as warnings.
            if (HttpClient.getInstance().isRequestSuccessful(request)) {
                markReportedCrash();
            }
        } catch (Throwable e) {
            Logger2.logWarn("CrashHandler",e);
        }
    }

    public final String sanitizeLog(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // 替换进程号、用户号
        String result = str.replaceAll("pid=\\d+, uid=\\d+", "pid=1, uid=2");
        result = result.replaceAll("user \\d+", "user 3");
        result = result.replaceAll("uid \\d+", "uid 4");
        return result;
    }
}
