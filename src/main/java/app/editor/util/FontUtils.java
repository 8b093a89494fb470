/*
 * Loads Typefaces for font entities and maps font ids to storage paths. Negative ids are built-in
 * fonts, resolved by name to a system typeface or else to an asset under font/. Positive ids are
 * downloaded fonts: the zip sits in the font zip directory and the unpacked file sits in a per-id
 * directory. The directory helpers create their directory on every call, so a path lookup also has
 * this side effect.
 */
package app.editor.util;

import android.graphics.Typeface;

import app.core.AppContext;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;

import java.io.File;

public class FontUtils {

	/**
	 * 根据路径加载字体
	 *
	 * @param path 路径
	 */
	public static Typeface createTypefaceFromFile(File path) {
		try {
			return Typeface.createFromFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static Typeface createTypefaceFromAsset(String path) {
		return Typeface.createFromAsset(AppContext.getAppContext().getAssets(), path);
	}

	/**
	 * Only positive ids are accepted, so isFontDownloaded also throws for built-in fonts with an
	 * id of zero or below.
	 */
	public static String getZipPath(long id) {
		if (id <= 0) {
			throw new IllegalArgumentException("id must >0");
		}

		return getZipDir() + id + ".zip";
	}

	/**
	 * 下载字体的zip存放地址
	 */
	public static String getZipDir() {
		String dir = DirUtils.getExternalSubDir(AppContext.getAppContext(), "font") + "zip" + File.separator;
		DirUtils.ensureDirExists(dir);
		return dir;
	}

	/**
	 * 解压后的字体存放地址
	 */
	public static String getFontDir(long id) {
		String dir = DirUtils.getExternalSubDir(AppContext.getAppContext(), "font") + id + File.separator;
		DirUtils.ensureDirExists(dir);
		return dir;
	}

	/**
	 * 根据 id 查找对应目录下的文件
	 */
	public static File findFontFile(long id) {
		String dir = getFontDir(id);
		File folder = new File(dir);
		File[] fileArr = folder.listFiles();
		if (fileArr == null || fileArr.length < 1) {
			return null;
		}

		return fileArr[0];
	}

	/**
	 * An id of 0 matches neither branch, so the result is null.
	 */
	public static Typeface loadTypeface(FontEntity entity) {
		Typeface typeface = null;
		if (entity.id < 0) {
			Typeface systemTF = getSystemTypeface(entity.name);
			if (systemTF != null) {
				typeface = systemTF;
			} else {
				typeface = createTypefaceFromAsset("font/" + entity.name);
			}
		} else if (entity.id > 0) {
			File path = findFontFile(entity.id);
			typeface = createTypefaceFromFile(path);
		}

		return typeface;
	}

	/**
	 * 获取系统字体
	 *
	 * @param fontName 字体名字
	 */
	public static Typeface getSystemTypeface(String fontName) {
		// Any other name returns null, which makes loadTypeface fall back to the font/ asset
		// folder.
		if ("Default".equals(fontName)) {
			return Typeface.DEFAULT;
		} else if ("Bold".equals(fontName)) {
			return Typeface.DEFAULT_BOLD;
		}

		return null;
	}

	public static boolean isFontDownloaded(FontEntity entity) {
		File file = new File(getZipPath(entity.id));
		return file.exists();
	}

}
