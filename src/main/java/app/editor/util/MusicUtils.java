/*
 * Locates music files on external storage. Type 0 maps to music/net and any other type to
 * music/effect, and each directory is created when it is looked up. The downloaded checks test
 * whether a file with the entity's fileName exists there.
 */
package app.editor.util;

import android.text.TextUtils;

import app.core.AppContext;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;

import java.io.File;

public class MusicUtils {

	public static long parseDurationMs(String duration) {
		if (!TextUtils.isEmpty(duration)) {
			// The duration arrives as seconds in text, so "2.5" becomes 2500 ms; an empty or null
			// value gives 0.
			return (long) (Float.valueOf(duration) * 1000);
		}

		return 0L;
	}

	public static String getMusicDir(int type) {
		String dirName;
		if (type == 0) {
			dirName = "net";
		} else {
			dirName = "effect";
		}

		String subDir = "music" + File.separator + dirName;
		String dir = DirUtils.getExternalSubDir(AppContext.getAppContext(), subDir);
		DirUtils.ensureDirExists(dir);
		return dir;
	}

	public static File getMusicFile(int type, String name) {
		return new File(getMusicDir(type), name);
	}

	public static boolean isNetMusicDownloaded(MusicEntity entity) {
		if (!TextUtils.isEmpty(entity.fileName)) {
			return getMusicFile(0, entity.fileName).exists();
		}

		return false;
	}

	public static boolean isEffectMusicDownloaded(MusicEntity entity) {
		if (!TextUtils.isEmpty(entity.fileName)) {
			return getMusicFile(1, entity.fileName).exists();
		}

		return false;
	}

}
