package app.editor.util;

import android.app.Activity;

import app.core.AppContext;
import app.edit.timeline.ChooserState;
import app.prefs.AppPrefs;
import app.statistics.StatisticsManager;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import com.syrovio.editor.editor.ui.activity.videoeditor.VEPreEditActivity;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.listener.OnAlbumSelectedListener;
import com.zhihu.matisse.listener.OnItemClickListener;

public class MediaPickerLauncher {

	public static void pickPhotoFolder(Activity act) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.c());
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.a(false);
		picker.f(true);
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new GlideEngine());
		picker.e(false);
		picker.a((OnAlbumSelectedListener) album -> StatisticsManager.getInstance()
				.sendNormalEx1("photo", "select_folder",
						album.a(AppContext.getAppContext())));

		picker.a(110);
		// The guide flag was read above, so this launch got the value from before marking.
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickVideoFolder(Activity act) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.d());
		picker.a(false);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new GlideEngine());
		picker.a((OnAlbumSelectedListener) album -> StatisticsManager.getInstance()
				.sendNormalEx1("video", "select_folder",
						album.a(AppContext.getAppContext())));

		picker.a(150);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickVideo(Activity act, boolean savePendingFiles) {
		// Clears the earlier selection state so the callbacks below start from empty lists.
		ChooserState.getInstance().reset();
		ChooserState.getInstance().clearPendingFiles();

		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.a(), false);
		picker.a(true);
		picker.c(true);
		picker.b(9);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new GlideEngine());
		picker.e(false);
		// Events without an item are ignored. Entries are keyed by resolved path: selecting
		// inserts and deselecting removes by that same path.
		picker.a((uris, paths, idx, selected, mt) -> {
			if (mt == null) {
				return;
			}

			// savePendingFiles sends selections to the pending list instead of the main list. The
			// second callback must pick the same list to find the file.
			List<VEFileManager.VEFile> list = savePendingFiles ?
					ChooserState.getInstance().getPendingFiles()
					: ChooserState.getInstance().getFiles();

			String path = PathUtils.a(act, mt.f());
			VEFileManager.VEFile file = new VEFileManager.VEFile(
					mt.j() ? 0 : 2,
					mt.c,
					path,
					mt.f
			);
			if (selected) {
				ChooserState.getInstance().insertFile(file, list);
			} else {
				ChooserState.getInstance().removeFileByName(path, list);
			}
		});

		picker.a((OnItemClickListener) mt -> {

			List<VEFileManager.VEFile> list = savePendingFiles ?
					ChooserState.getInstance().getPendingFiles()
					: ChooserState.getInstance().getFiles();

			String path = PathUtils.a(act, mt.f());
			// Looks up the entry inserted by the selection callback. The lookup result is passed
			// on unchecked.
			VEFileManager.VEFile file = ChooserState.getInstance().findFileByName(path, list);
			ChooserState.getInstance().setSelectedFile(file);

			StatisticsManager.getInstance().sendNormal("video", "select_video_edit_click");
			VEPreEditActivity.start(act);

		});
		picker.a(120);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickImagesLarge(Activity act) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.c());
		picker.a(false);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.a(new GlideEngine());
		picker.a(
				140
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickImages(Activity act) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.c());
		picker.a(false);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.a(new GlideEngine());
		picker.a(
				200
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickImagesLimited(Activity act) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.c());
		picker.a(false);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new GlideEngine());
		picker.a(
				131
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickCollage(Activity act) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.c());
		picker.a(true);
		picker.b(true);
		picker.c(2);
		picker.b(9);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new GlideEngine());
		picker.a((OnAlbumSelectedListener) album -> StatisticsManager.getInstance()
				.sendNormalEx1("collage", "select_folder",
						album.a(AppContext.getAppContext())));

		picker.a(
				130
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickWithSelection(Activity act, List<Item> items) {
		SelectionCreator picker = Matisse
				.a(act)
				.a(MimeType.c());
		picker.a(true);
		picker.b(true);
		picker.c(2);
		picker.b(9);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new GlideEngine());
		// Same options as pickCollage, except that items is passed with the final call and no
		// folder statistics callback is set.
		picker.a(
				132,
                items
		);
		AppPrefs.markGalleryGuideShown();
	}

}
