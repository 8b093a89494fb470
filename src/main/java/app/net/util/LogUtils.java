package app.net.util;

import android.text.TextUtils;
import android.util.Log;

import app.config.DownloadSettings;

/**
 * 日志工具类。
 * <p>
 * 供下载模块内部调试使用。
 *
 * <p>通过 {@link DownloadSettings} 控制日志开关及标签。</p>
 */
public class LogUtils {
    /** 是否开启 Debug 输出 */
    public static final boolean enabled = DownloadSettings.isDebug();
    /** 全局日志标签 */
    public static final String tag = DownloadSettings.getTag();

    /**
     * 使用全局 TAG 输出 Debug 日志。
     *
     * @param message 日志内容
     */
    public static void debug(String message) {
        // enabled and tag are read once at class load, so later DownloadSettings changes have no
        // effect.
        if (enabled) Log.d(tag, message);
    }

    /**
     * 使用全局 TAG 输出 Error 日志。
     *
     * @param message 日志内容
     */
    public static void error(String message) {
        if (enabled) Log.e(tag, message);
    }

    /**
     * 使用指定 TAG 输出 Debug 日志。
     *
     * @param tag     自定义标签
     * @param message 日志内容
     */
    public static void debug(String tag, String message) {
        // A null or empty tag falls back to the global tag.
        if (enabled) Log.d(TextUtils.isEmpty(tag) ? LogUtils.tag : tag, message);
    }
}
