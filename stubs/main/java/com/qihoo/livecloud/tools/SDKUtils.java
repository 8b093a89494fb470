package com.qihoo.livecloud.tools;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor live-cloud SDK's native library loader (the SDK is not available).
 */
public class SDKUtils {

    private static final String TAG = "SDKUtils";

    /**
     * Loads lib{name}.so from the app's native library folder; false (and a log line) when it is
     * not there. The context may be null.
     */
    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "cannot load " + name + ": " + e.getMessage());
            return false;
        }
    }
}
