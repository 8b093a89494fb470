/*
 * Path helpers that create directories on demand: a named subfolder of the app's external files
 * directory, and a timestamped PNG path under the image directory from StoragePaths.
 */
package app.editor.util;

import android.content.Context;

import app.storage.StoragePaths;

import java.io.File;

public class DirUtils {
    /**
     * Returns the input path unchanged whether or not mkdirs succeeds.
     */
    public static String ensureDirExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * The result ends with a separator, e.g. ".../files/cache/" for "cache". It throws when
     * getExternalFilesDir returns null.
     */
    public static String getExternalSubDir(Context context, String subDirName) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getExternalFilesDir(null).getAbsolutePath());
        sb.append(File.separator);
        sb.append(subDirName);
        sb.append(File.separator);
        return ensureDirExists(sb.toString());
    }

    public static String newImagePath(Context context) {
        // Names the file with the current epoch milliseconds; two calls in the same millisecond
        // return the same path.
        return new File(StoragePaths.getInstance().getImageDir(), System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    public static void releaseContext(Context context) {
    }
}
