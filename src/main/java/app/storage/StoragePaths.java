/*
 * Lazily created singleton that hands out the editor's save folders: a base folder read from
 * AppPrefs when the instance is built, plus image and video subfolders beneath it. Each getter
 * creates its folder through DirUtils before returning the path. setBaseDir changes the in-memory
 * base and the stored preference together, so later getters on this instance use the new folder.
 */
package app.storage;

import android.os.Environment;

import app.editor.util.DirUtils;
import app.prefs.AppPrefs;

import java.io.File;

public class StoragePaths {

    public static volatile StoragePaths sInstance;
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Editor";
    public String baseDir = AppPrefs.getDefaultSaveFolder();

    public StoragePaths() {
    }

    public static StoragePaths getInstance() {
        if (sInstance == null) {
            synchronized (StoragePaths.class) {
                if (sInstance == null) {
                    sInstance = new StoragePaths();
                }
            }
        }
        return sInstance;
    }

    public String getImageDir() {
        String dir = baseDir + File.separator + "image";
        DirUtils.ensureDirExists(dir);
        return dir;
    }

    public String getBaseDir() {
        DirUtils.ensureDirExists(baseDir);
        return baseDir;
    }

    public String getVideoDir() {
        String dir = baseDir + File.separator + "video";
        DirUtils.ensureDirExists(dir);
        return dir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
        AppPrefs.setDefaultSaveFolder(baseDir);
    }
}
