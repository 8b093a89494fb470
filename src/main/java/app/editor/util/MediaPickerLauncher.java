package app.editor.util;

import android.app.Activity;

import app.core.AppContext;
import app.edit.timeline.ChooserState;
import app.prefs.AppPrefs;
import app.statistics.StatisticsManager;

import b.j.a.a_2;
import b.j.a.b_2;
import b.j.a.c_2;

import com.syrovio.editor.editor.ui.activity.videoeditor.VEPreEditActivity;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;

public class MediaPickerLauncher {

	public static void pickPhotoFolder(Activity act) {
		c_2 picker = a_2
				.a(act)
				.a(b_2.c());
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.a(false);
		picker.f(true);
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new b.j.a.d.b.a_2());
		picker.e(false);
		picker.a((b.j.a.g.a_2) album -> StatisticsManager.getInstance()
				.sendNormalEx1("photo", "select_folder",
						album.a(AppContext.getAppContext())));

		picker.a(110);
		// The guide flag was read above, so this launch got the value from before marking.
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickVideoFolder(Activity act) {
		c_2 picker = a_2
				.a(act)
				.a(b_2.d());
		picker.a(false);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new b.j.a.d.b.a_2());
		picker.a((b.j.a.g.a_2) album -> StatisticsManager.getInstance()
				.sendNormalEx1("video", "select_folder",
						album.a(AppContext.getAppContext())));

		picker.a(150);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickVideo(Activity act, boolean savePendingFiles) {
		// Clears the earlier selection state so the callbacks below start from empty lists.
		ChooserState.getInstance().reset();
		ChooserState.getInstance().clearPendingFiles();

		c_2 picker = a_2
				.a(act)
				.a(b_2.a(), false);
		picker.a(true);
		picker.c(true);
		picker.b(9);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new b.j.a.d.b.a_2());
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

			String path = b.j.a.f.e.c_2.a(act, mt.f());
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

		picker.a((b.j.a.g.d_2) mt -> {

			List<VEFileManager.VEFile> list = savePendingFiles ?
					ChooserState.getInstance().getPendingFiles()
					: ChooserState.getInstance().getFiles();

			String path = b.j.a.f.e.c_2.a(act, mt.f());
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
		c_2 picker = a_2
				.a(act)
				.a(b_2.c());
		picker.a(false);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.a(new b.j.a.d.b.a_2());
		picker.a(
				140
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickImages(Activity act) {
		c_2 picker = a_2
				.a(act)
				.a(b_2.c());
		picker.a(false);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.a(new b.j.a.d.b.a_2());
		picker.a(
				200
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickImagesLimited(Activity act) {
		c_2 picker = a_2
				.a(act)
				.a(b_2.c());
		picker.a(false);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new b.j.a.d.b.a_2());
		picker.a(
				131
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickCollage(Activity act) {
		c_2 picker = a_2
				.a(act)
				.a(b_2.c());
		picker.a(true);
		picker.b(true);
		picker.c(2);
		picker.b(9);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new b.j.a.d.b.a_2());
		picker.a((b.j.a.g.a_2) album -> StatisticsManager.getInstance()
				.sendNormalEx1("collage", "select_folder",
						album.a(AppContext.getAppContext())));

		picker.a(
				130
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickWithSelection(Activity act, List<Item> items) {
		c_2 picker = a_2
				.a(act)
				.a(b_2.c());
		picker.a(true);
		picker.b(true);
		picker.c(2);
		picker.b(9);
		picker.f(true);
		picker.d(AppPrefs.isShowGalleryGuide());
		picker.d(-1);
		picker.a(0.85f);
		picker.a(new b.j.a.d.b.a_2());
		// Same options as pickCollage, except that items is passed with the final call and no
		// folder statistics callback is set.
		picker.a(
				132,
                items
		);
		AppPrefs.markGalleryGuideShown();
	}

}
