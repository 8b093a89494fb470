package app.util;

import android.os.Build;

/**
 * Device-dependent display choices.
 */
public class DeviceUtils {

    /**
     * From Android 8 launcher icons are adaptive and drawn full-bleed, so an icon shown beside
     * other apps' icons needs padding to look the same size.
     */
    public static boolean needsIconPadding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
