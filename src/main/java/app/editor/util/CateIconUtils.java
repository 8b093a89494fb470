package app.editor.util;

import android.content.Context;
import android.net.Uri;

import app.core.AppContext;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where sticker categories live on disk: under the "sticker" folder of the external files dir,
 * zip/ holds the downloaded archives, icon/ the category icons, and each category has a folder
 * with static/ (1.png ... N.png) and dynamic/ (N.gif and N/ frame folders). Imported pictures are
 * copied into import/.
 */
public class CateIconUtils {

	/**
	 * Ids <= 0 are local categories named by their absolute value, as for LUT packs: -3 gives
	 * "local_3" and 5 gives "5".
	 */
	public static String getCateName(long id) {
		if (id > 0) {
			return String.valueOf(id);
		}
		return "local_" + Math.abs(id);
	}

	public static String getStickerDir() {
		return DirUtils.getExternalSubDir(AppContext.getAppContext(), "sticker");
	}

	/**
	 * Where a category's downloaded zip is kept.
	 *
	 * @param type 0 for the static archive, 1 for the dynamic one
	 */
	public static File getZipFile(int type, long id) {
		String dir = DirUtils.ensureDirExists(getStickerDir() + "zip" + File.separator);
		return new File(dir, getCateName(id) + (type == 0 ? "_static" : "_dynamic") + ".zip");
	}

	/**
	 * The folder of the unzipped static stickers.
	 */
	public static String getStaticDir(long id) {
		return DirUtils.ensureDirExists(getStickerDir() + getCateName(id) + File.separator + "static" + File.separator);
	}

	/**
	 * The folder of the unzipped dynamic stickers.
	 */
	public static String getDynamicDir(long id) {
		return DirUtils.ensureDirExists(getStickerDir() + getCateName(id) + File.separator + "dynamic" + File.separator);
	}

	/**
	 * Sticker numbers start at 1: sticker 2 of category 5 is "<sticker>/5/static/2.png".
	 */
	public static String getStickerIconPath(long id, int index) {
		return getStaticDir(id) + index + ".png";
	}

	public static String getGifPath(long id, int index) {
		return getDynamicDir(id) + index + ".gif";
	}

	/**
	 * The folder of one dynamic sticker's PNG frames.
	 */
	public static String getDynamicFramesDir(long id, int index) {
		return getDynamicDir(id) + index + File.separator;
	}

	/**
	 * The file the category icon is downloaded to.
	 */
	public static String getIconDir(StickerCateEntity entity) {
		String dir = DirUtils.ensureDirExists(getStickerDir() + "icon" + File.separator);
		return dir + getCateName(entity.id) + ".png";
	}

	/**
	 * A "file:" icon is loaded as it is; otherwise the downloaded icon, or the URL while it has not
	 * been downloaded.
	 */
	public static String getIcon(StickerCateEntity entity) {
		if (entity.iconUrl == null || entity.iconUrl.startsWith("file:")) {
			return entity.iconUrl;
		}
		File file = new File(getIconDir(entity));
		return file.exists() ? file.getAbsolutePath() : entity.iconUrl;
	}

	/**
	 * Whether the category was downloaded: the static archive is the one stickers are built from.
	 */
	public static boolean isStickerCateDownloaded(StickerCateEntity entity) {
		return getZipFile(0, entity.id).exists();
	}

	/**
	 * Whether the category was bought. The app has no billing: nothing sells or records a purchase,
	 * so no category is bought.
	 */
	public static boolean isVip(StickerCateEntity entity) {
		return false;
	}

	/**
	 * Copies a picked picture into import/ and returns the copy's path.
	 */
	public static String copyToLocal(Context context, Uri uri) throws IOException {
		String dir = DirUtils.ensureDirExists(getStickerDir() + "import" + File.separator);
		File target = new File(dir, System.currentTimeMillis() + ".png");
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		OutputStream out;
		try {
			out = new FileOutputStream(target);
		} catch (IOException e) {
			FileUtils2.closeQuietly(in);
			throw e;
		}
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			FileUtils2.closeQuietly(in);
			FileUtils2.closeQuietly(out);
		}
		return target.getAbsolutePath();
	}
}
