/*
 * Maps LUT filter group ids to zip and image paths and builds one model for each filter in a
 * group. Positive ids use the id itself as the name, while zero and negative ids use "local_" plus
 * the absolute value. So id -3 maps to local_3.zip in the lut zip directory and to a local_3
 * directory under lut. The directory helpers create their directory on every call.
 */
package app.editor.util;

import app.core.AppContext;

import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.syrovio.editor.editor.model.LutFilterModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LutFilterUtils {

	/**
	 * 下载lut的zip 存放地址
	 *
	 * @param id id
	 * @return 下载lut的zip 存放地址
	 */
	public static String getLutZipPath(long id) {
		if (id > 0) {
			return getLutZipDir() + id + ".zip";
		} else {
			return getLutZipDir() + "local_" + Math.abs(id) + ".zip";
		}
	}

	/**
	 * 是否已下载
	 *
	 * @param entity lut数据
	 * @return {@code true>已下载}, {@code false>未下载}
	 */
	public static boolean isLutDownloaded(LutFilterEntity entity) {
		File file = new File(getLutZipPath(entity.id));
		return file.exists();
	}

	/**
	 * 下载lut的zip存放地址
	 *
	 * @return 下载lut的zip存放地址
	 */
	public static String getLutZipDir() {
		String dir = DirUtils.getExternalSubDir(AppContext.getAppContext(), "lut") + "zip" + File.separator;
		DirUtils.ensureDirExists(dir);

		return dir;
	}

	/**
	 * 滤镜的图片地址
	 *
	 * @param id     id
	 * @param lutPos 位置
	 * @return 滤镜的图片地址
	 */
	public static String getLutImagePath(long id, int lutPos) {
		return getLutDir(id) + lutPos + ".png";
	}

	/**
	 * 解压后lut缓存目录
	 */
	public static String getLutDir(long id) {
		String dir;
		if (id > 0) {
			dir = DirUtils.getExternalSubDir(AppContext.getAppContext(), "lut") + id + File.separator;
		} else {
			dir = DirUtils.getExternalSubDir(AppContext.getAppContext(), "lut") + "local_" + Math.abs(id) + File.separator;
		}
		DirUtils.ensureDirExists(dir);

		return dir;
	}

	public static List<LutFilterModel> buildFilterModels(LutFilterEntity filterGroup) {
		List<LutFilterModel> models = new ArrayList<>();
		if (filterGroup != null) {
			int count = filterGroup.filterCount;
			LutFilterModel model;
			// Filters are numbered from 1 to filterCount. A group "Film" with a count of 3 yields
			// the names Film1 to Film3 and the images 1.png to 3.png in its unpacked directory. A
			// null group, or a count of zero or less, gives an empty list.
			for (int i = 1; i <= count; i++) {
				model = new LutFilterModel();
				model.cateId = filterGroup.id;
				model.index = i;
				model.name = String.format(Locale.getDefault(), "%s%d", filterGroup.name, i);
				model.lutImagePath = getLutImagePath(filterGroup.id, i);
				models.add(model);
			}
		}
		return models;
	}

}
