package app.editor.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of the device's storage, in bytes.
 */
public class StorageUtils {

    /** Total size of the internal (data) storage. */
    public static long getRomSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }

    /** Total size of the shared storage the app saves its files to. */
    public static long getStorageSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes();
    }
}
