/*
 * Shows the user's imported sticker images in a 4-column grid fed by a LiveData query over the
 * import table. A tapped sticker goes to the video editor through a Glide bitmap load into
 * StickerBitmapTarget; in other hosts it goes straight to the crop target. A toggle mirrors the
 * keep-import preference and logs statistics that differ by host activity. The empty view and the
 * adapter's add callback both open the large image picker, and the manager button opens
 * StickerManagerActivity.
 */
package app.editor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.adapter.StickerAdapter;
import com.syrovio.editor.editor.ui.wiget.GridSpacingDecoration;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.util.DimenUtils;
import app.editor.util.MediaPickerLauncher;
import app.prefs.AppPrefs;

import com.bumptech.glide.RequestBuilder;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.activity.StickerManagerActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class StickerImportFragment extends EditorBaseFragment implements
		StickerAdapter.StickerAddListener {

	public RecyclerView recyclerView;

	public StickerAdapter importAdapter;

	public boolean isVideoEditor;
	public TextView keepImportToggle;
	public View emptyView;
	public View contentView;

	public static StickerImportFragment newInstance() {
		Bundle b = new Bundle();
		StickerImportFragment f = new StickerImportFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_sticker_import;
	}

	/**
	 * Handed to the adapter by reference, so updateStickers refills this same list in place and
	 * then notifies the adapter.
	 */
	public List<StickerImportEntity> stickers = new ArrayList<>();

	@Override
	public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {

		// Captured once for the statistics branches; the item click below checks the activity
		// again at click time instead.
		isVideoEditor = getActivity() instanceof VideoEditorActivity;
		recyclerView = view.findViewById(R.id.rv_import_sticker_list);
		keepImportToggle = view.findViewById(R.id.tv_keep_import_sticker);
		emptyView = view.findViewById(R.id.iv_import_sticker);
		contentView = view.findViewById(R.id.ly_sticker_list);

		// The toggle starts from the stored preference; each click writes the new state back.
		keepImportToggle.setSelected(AppPrefs.isKeepImportSticker());
		keepImportToggle.setOnClickListener(v -> {
			// The new state is the inverse of the current one, e.g. unselected becomes true and
			// logs retain_open (or sticker_retain_open outside the video editor).
			boolean isSelected = !keepImportToggle.isSelected();
			if (isVideoEditor) {
				String flag = isSelected ? "retain_open" : "retain_close";
				StatisticsManager.getInstance().sendNormalExtras(getTrackPage(), "sticker_click", new String[]{"files_click", flag});
			} else {
				String flag = isSelected ? "sticker_retain_open" : "sticker_retain_close";
				StatisticsManager.getInstance().sendNormal(getTrackPage(), flag);
			}
			keepImportToggle.setSelected(isSelected);
			AppPrefs.setKeepImportSticker(isSelected);
		});

		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		importAdapter = new StickerAdapter(getContext(), stickers);
		recyclerView.setAdapter(importAdapter);
		// In the video editor the file is decoded as a center-cropped bitmap and
		// StickerBitmapTarget does the adding; elsewhere a model with no category is passed to the
		// crop target directly.
		importAdapter.setItemListener((position, entity, view1) -> {
			if (getActivity() instanceof VideoEditorActivity) {
				RequestBuilder<Bitmap> manager =
					(RequestBuilder) Glide.with(AppContext.getContext()).asBitmap().centerCrop();
				manager.load(entity.path);
				manager.into(new StickerBitmapTarget(this, entity));
			} else {
				StickerModel model = new StickerModel(entity.path, -1L);
				getCropTarget().addSticker(null, model);
			}
		});
		importAdapter.setAddListener(this);

		emptyView.setOnClickListener(v -> onAddClick());
		view.findViewById(R.id.iv_import_sticker_manager).setOnClickListener(v -> {
			if (isVideoEditor) {
				StatisticsManager.getInstance().sendNormalExtras(getTrackPage(), "sticker_click", new String[]{"files_click", "manage_click"});
			} else {
				StatisticsManager.getInstance().sendNormal(getTrackPage(), "sticker_import_manager_click");
			}
			StickerManagerActivity.start(getContext(), getTrackPage());
		});

		recyclerView.addItemDecoration(new GridSpacingDecoration(4, DimenUtils.dpToPx(getContext(), 8f), true));
		// Observed with the view's lifecycle owner, so emissions stop with the view; every
		// emission goes through updateStickers.
		DatabaseManager.getInstance()
			.getAppDatabase()
			.stickerImportDao()
			.loadAll()
			.observe(getViewLifecycleOwner(), this::updateStickers);
	}

	@Override
	public void onAddClick() {
		StatisticsManager.getInstance().sendNormal(getTrackPage(), "sticker_files_import_click");
		FragmentActivity activity = getActivity();
		// getActivity returns null once the fragment is detached, so the picker is only launched
		// while attached.
		if (activity != null) {
			MediaPickerLauncher.pickImagesLarge(activity);
		}
	}

	public final void updateStickers(List<StickerImportEntity> entities) {
		// Null or empty shows the empty view and hides the grid with INVISIBLE. It also forces
		// both the keep-import preference and the toggle to selected.
		if (null == entities || entities.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.INVISIBLE);
			AppPrefs.setKeepImportSticker(true);
			keepImportToggle.setSelected(true);
			return;
		}

		stickers.clear();
		stickers.addAll(entities);
		// RecyclerView throws if the adapter is notified while it computes a layout; in that case
		// the list is still replaced but the notify is skipped.
		if (!recyclerView.isComputingLayout()) {
			importAdapter.notifyDataSetChanged();
		}
		emptyView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.VISIBLE);
	}

}
