package com.qihoo.livecloud.utils;

import java.io.File;

/**
 * Stand-in for the vendor live-cloud SDK's file helper (the SDK is not available).
 */
public class FileUtils {

    /**
     * Creates the folder and its missing parents; true when it exists afterwards.
     */
    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the missing folders above the file; true when its parent exists afterwards.
     */
    public static boolean makeParentFile(String path) {
        if (path == null) {
            return false;
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }
}
