/*
 * Opens the Matisse media picker in several setups, each launched with its own request code that
 * the activity's result handling must tell apart. The codes are 110 for a photo folder, 150 for a
 * video folder, 120 for video editing, 200, 140 and 131 for image picks, 130 for a collage and 132
 * for a collage with given items. Every launcher reads the gallery guide preference while it sets
 * up the picker and marks the guide shown only after forResult. pickVideo also records selections
 * in the ChooserState singleton as they change.
 */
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
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofImage());
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.countable(false);
		picker.showSingleMediaType(true);
		// -1 is Android's unspecified screen orientation value, so the picker is not locked to one
		// orientation.
		picker.restrictOrientation(-1);
		picker.thumbnailScale(0.85f);
		picker.imageEngine(new GlideEngine());
		picker.showPreview(false);
		// Sends the chosen album's display name as a statistics event. Only the photo folder,
		// video folder and collage pickers attach this listener.
		picker.setOnAlbumSelectedListener(album -> StatisticsManager.getInstance()
				.sendNormalEx1("photo", "select_folder",
						album.getDisplayName(AppContext.getAppContext())));

		picker.forResult(110);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickVideoFolder(Activity act) {
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofVideo());
		picker.countable(false);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.restrictOrientation(-1);
		picker.thumbnailScale(0.85f);
		picker.imageEngine(new GlideEngine());
		picker.setOnAlbumSelectedListener(album -> StatisticsManager.getInstance()
				.sendNormalEx1("video", "select_folder",
						album.getDisplayName(AppContext.getAppContext())));

		picker.forResult(150);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickVideo(Activity act, boolean savePendingFiles) {
		// Clearing both the main and the pending lists first means each picking session starts
		// with no files in ChooserState.
		ChooserState.getInstance().reset();
		ChooserState.getInstance().clearPendingFiles();

		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofAll(), false);
		picker.countable(true);
		picker.videoEditMode(true);
		picker.maxSelectable(9);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.restrictOrientation(-1);
		picker.thumbnailScale(0.85f);
		picker.imageEngine(new GlideEngine());
		picker.showPreview(false);
		// Keeps the chosen list in step with the picker. savePendingFiles picks the pending list
		// instead of the main one; a selected item is inserted and a deselected one is removed by
		// its resolved file path. Videos get type code 0 and all other media get 2, and callbacks
		// with no item are ignored.
		picker.setOnSelectedListener((uris, paths, idx, selected, mt) -> {
			if (mt == null) {
				return;
			}

			List<VEFileManager.VEFile> list = savePendingFiles ?
					ChooserState.getInstance().getPendingFiles()
					: ChooserState.getInstance().getFiles();

			String path = PathUtils.getPath(act, mt.getContentUri());
			VEFileManager.VEFile file = new VEFileManager.VEFile(
					mt.isVideo() ? 0 : 2,
					mt.mimeType,
					path,
					mt.duration
			);
			if (selected) {
				ChooserState.getInstance().insertFile(file, list);
			} else {
				ChooserState.getInstance().removeFileByName(path, list);
			}
		});

		// Tapping an item looks up its file by path in the same list, makes it the selected file
		// and opens VEPreEditActivity.
		picker.setOnItemClickListener(mt -> {

			List<VEFileManager.VEFile> list = savePendingFiles ?
					ChooserState.getInstance().getPendingFiles()
					: ChooserState.getInstance().getFiles();

			String path = PathUtils.getPath(act, mt.getContentUri());
			VEFileManager.VEFile file = ChooserState.getInstance().findFileByName(path, list);
			ChooserState.getInstance().setSelectedFile(file);

			StatisticsManager.getInstance().sendNormal("video", "select_video_edit_click");
			VEPreEditActivity.start(act);

		});
		picker.forResult(120);
		AppPrefs.markGalleryGuideShown();
	}

	/**
	 * Differs from pickImages only in its request code.
	 */
	public static void pickImagesLarge(Activity act) {
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofImage());
		picker.countable(false);
		picker.showSingleMediaType(true);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.imageEngine(new GlideEngine());
		picker.forResult(
				200
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickImages(Activity act) {
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofImage());
		picker.countable(false);
		picker.showSingleMediaType(true);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.imageEngine(new GlideEngine());
		picker.forResult(
				140
		);
		AppPrefs.markGalleryGuideShown();
	}

	/**
	 * Like pickImages, but it also sets orientation and thumbnail scale and returns with request
	 * code 131.
	 */
	public static void pickImagesLimited(Activity act) {
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofImage());
		picker.countable(false);
		picker.showSingleMediaType(true);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.restrictOrientation(-1);
		picker.thumbnailScale(0.85f);
		picker.imageEngine(new GlideEngine());
		picker.forResult(
				131
		);
		AppPrefs.markGalleryGuideShown();
	}

	public static void pickCollage(Activity act) {
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofImage());
		picker.countable(true);
		picker.collageMode(true);
		// Collage mode needs between two and nine images, and selections are shown with counts.
		picker.minSelectable(2);
		picker.maxSelectable(9);
		picker.showSingleMediaType(true);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.restrictOrientation(-1);
		picker.thumbnailScale(0.85f);
		picker.imageEngine(new GlideEngine());
		picker.setOnAlbumSelectedListener(album -> StatisticsManager.getInstance()
				.sendNormalEx1("collage", "select_folder",
						album.getDisplayName(AppContext.getAppContext())));

		picker.forResult(
				130
		);
		AppPrefs.markGalleryGuideShown();
	}

	/**
	 * Uses the same limits as pickCollage but sends no album statistics. The given items are
	 * passed to forResult along with request code 132.
	 */
	public static void pickWithSelection(Activity act, List<Item> items) {
		SelectionCreator picker = Matisse.from(act)
				.choose(MimeType.ofImage());
		picker.countable(true);
		picker.collageMode(true);
		picker.minSelectable(2);
		picker.maxSelectable(9);
		picker.showSingleMediaType(true);
		picker.showGuide(AppPrefs.isShowGalleryGuide());
		picker.restrictOrientation(-1);
		picker.thumbnailScale(0.85f);
		picker.imageEngine(new GlideEngine());
		picker.forResult(
				132,
                items
		);
		AppPrefs.markGalleryGuideShown();
	}

}
