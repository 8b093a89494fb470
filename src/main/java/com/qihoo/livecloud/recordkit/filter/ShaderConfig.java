/*
 * Static filter asset paths, computed once at class load: an app directory on external storage and
 * its videorecord/filter subfolder used by the filters.
 */
package com.qihoo.livecloud.recordkit.filter;

import android.os.Environment;

import com.qihoo.livecloud.utils.DiskUtils;
import com.qihoo.livecloud.utils.FileUtils;

import java.io.File;

public class ShaderConfig {

    public static String mRootPath;
    public static String filterPath;

    public static String getAppDir() {
        // Without an SD card storage is empty, so dir starts at the root separator.
        String storage = DiskUtils.checkSDCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
        String dir = storage + File.separator + "LiveCloud" + File.separator;
        FileUtils.createDir(dir);
        return dir;
    }

    static {
        mRootPath = getAppDir();
        filterPath = mRootPath + "videorecord" + File.separator + "filter" + File.separator;
    }

}
