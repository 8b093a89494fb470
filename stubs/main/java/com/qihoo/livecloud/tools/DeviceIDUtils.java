package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the vendor live-cloud SDK's device id helper (the SDK itself is not available). The
 * id is the device's ANDROID_ID, which needs no phone permission.
 */
public class DeviceIDUtils {

    public static String getIMEI2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
