package app.editor.util;

import java.util.Locale;

/**
 * Texts shown for times and durations, and the output locations of exported files.
 */
public class DisplayUtils {
    public static final String FILE_PROVIDER_AUTHORITY = "com.trailblazer.supercut.fileprovider";

    /**
     * A position on the timeline, to a tenth of a second: "mm:ss.S" (1:05.3 is "01:05.3").
     */
    public static String formatTime(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d.%d", totalSeconds / 60, totalSeconds % 60, (ms % 1000) / 100);
    }

    /**
     * A length in whole seconds: "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (totalSeconds / 60) % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Milliseconds as seconds with one decimal: 1500 is "1.5s".
     */
    public static String formatTimestamp(long ms) {
        return String.format(Locale.US, "%.1fs", ms / 1000f);
    }

    /** Creates the directory and its parents. */
    public static void createDir(String path) {
        DirUtils.ensureDirExists(path);
    }

    public static String getFileProviderAuthority() {
        return FILE_PROVIDER_AUTHORITY;
    }
}
