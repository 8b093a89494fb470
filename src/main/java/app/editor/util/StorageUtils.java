package app.editor.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of the device's storage, in bytes. A volume that cannot be read gives 0.
 */
public class StorageUtils {

	/**
	 * 内部存储（ROM）总大小
	 */
	public static long getRomSize() {
		return getTotalBytes(Environment.getDataDirectory().getPath());
	}

	/**
	 * 外部存储总大小
	 */
	public static long getStorageSize() {
		return getTotalBytes(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getTotalBytes(String path) {
		try {
			return new StatFs(path).getTotalBytes();
		} catch (Exception e) {
			return 0L;
		}
	}
}
