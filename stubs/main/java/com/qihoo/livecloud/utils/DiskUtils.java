package com.qihoo.livecloud.utils;

import android.os.Environment;

/**
 * Stand-in for the vendor live-cloud SDK's storage helper (the SDK is not available).
 */
public class DiskUtils {

    /**
     * Whether the shared external storage is mounted for reading and writing.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
