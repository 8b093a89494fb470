package app.editor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Tells whether this process is the app's main process. Only the main process reads and writes
 * the preference files itself (other processes go through SharedPrefProvider, which runs in the
 * main process), and only it does the once-per-install work. Until init runs, the process counts
 * as the main one.
 */
public final class PrefModeSwitch {
    private static boolean mainProcess = true;

    private PrefModeSwitch() {
    }

    public static void init(Context context) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        mainProcess = processName == null || processName.equals(context.getPackageName());
    }

    /**
     * True in the main process: preferences are read and written directly there.
     */
    public static boolean useLocalPrefs() {
        return mainProcess;
    }

    /**
     * True in the main process: install and update tracking run there only.
     */
    public static boolean isEnabled() {
        return mainProcess;
    }
}
