package com.qihoo.livecloud.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the vendor live-cloud SDK's thread helper (the SDK itself is not available).
 */
public class GPThreadTools {

    private static Handler mainHandler;

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (GPThreadTools.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
