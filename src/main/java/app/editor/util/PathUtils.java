package app.editor.util;

import android.os.Environment;

/**
 * Paths of the device's shared storage.
 */
public class PathUtils {

    /** The root of the shared storage, the top folder a user may browse to. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
