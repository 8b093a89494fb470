/*
 * Lists recently used stickers from the recent-sticker table in a fixed 4-column grid and re-adds
 * a tapped one to the video editor or the crop target. Each LiveData emission rebuilds the
 * recentStickers list the adapter was given, converting every row with
 * StickerModel(StickerRecentEntity), then switches between the grid and a hint. Clicks follow the
 * same bitmap-load-and-post flow as the other sticker fragments but write no recent row.
 */
package app.editor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.adapter.StickerModelAdapter;
import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.GridSpacingDecoration;
import app.editor.effect.StickerEditHelper;
import app.edit.event.StickerState;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.util.DimenUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerRecentEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;

public class StickerRecentFragment extends
		EditorBaseFragment implements
		ItemClickListener<StickerModel> {
	public RecyclerView recyclerView;
	public TextView hintView;
	public StickerModelAdapter adapter;
	public int stickerType = 0;

	/**
	 * Shared with the adapter by reference; updateRecent clears and refills it in place.
	 */
	public List<StickerModel> recentStickers = new ArrayList<>();

	public static StickerRecentFragment newInstance(int sticker_type) {
		Bundle bundle = new Bundle();
		bundle.putInt("key_sticker_type", sticker_type);
		StickerRecentFragment fragment = new StickerRecentFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_sticker_recent;
	}

	@Override
	public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {
		// Defaults to 0 when the arguments are missing or have no value.
		stickerType = arguments != null ? arguments.getInt("key_sticker_type", 0) : 0;
		recyclerView = view.findViewById(R.id.rv_sticker_recent);
		hintView = view.findViewById(R.id.tv_history_hint);
		adapter = new StickerModelAdapter(getContext(), recentStickers, stickerType);
		adapter.setItemListener(StickerRecentFragment.this);

		int space = DimenUtils.dpToPx(AppContext.getContext(), 16f);
		recyclerView.addItemDecoration(new GridSpacingDecoration(4, space, true));
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		recyclerView.setAdapter(adapter);

		// Tied to the view's lifecycle, so the query stops delivering once the view is destroyed.
		DatabaseManager.getInstance().getAppDatabase().stickerRecentDao().loadAll().observe(getViewLifecycleOwner(), this::updateRecent);
	}

	/**
	 * The list must not be null, since it is iterated directly; each call replaces the whole
	 * contents.
	 */
	public final void updateRecent(List<StickerRecentEntity> recentEntityList) {
		recentStickers.clear();
		for (StickerRecentEntity entity : recentEntityList) {
			recentStickers.add(new StickerModel(entity));
		}

		// When empty, the hint shows, the grid is removed with GONE and the adapter is not
		// notified.
		if (recentStickers.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(int position, StickerModel sticker, View view) {

		if (getActivity() instanceof VideoEditorActivity) {
			// This statistic uses the fixed page name video rather than getTrackPage and is sent
			// before the bitmap load starts.
			StatisticsManager.getInstance().sendNormalExtras("video", "sticker_click",
				new String[]{"recently_used", String.valueOf(sticker.mCateId)});
			String path = sticker.mStaticPath;
			RequestBuilder<Bitmap> manager =
				(RequestBuilder) Glide.with(AppContext.getContext()).asBitmap().centerCrop();
			manager.load(path);

			manager.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource,
					Transition<? super Bitmap> transition) {
					StickerState
						state = new StickerState((sticker.isGif) ? 9 : 7);
					long id = System.currentTimeMillis();
					sticker.stickerId = id;
					sticker.stickerType = (sticker.isGif) ? StickerModel.StickerType.Dynamic : StickerModel.StickerType.Image;
					state.setStickerModel(sticker);


					VEChartletBean bean =
						new VEChartletBean(resource, R.color.color_FFDA2D,
							sticker);

					bean.setStickerId(id);
					bean.setStartTime(VideoTimelineManager.getInstance().getDuration());
					StickerEditHelper.getInstance().addSticker(bean);

					state.setChartlet(bean);
					EventBus.getDefault().post(state);

					StickerState state2 = new StickerState(12);
					state2.setChartlet(bean);
					EventBus.getDefault().post(state2);
				}
			});

		} else {
			// Outside the video editor the statistic is logged first, then the sticker goes to the
			// crop target with no category.
			StatisticsManager.getInstance()
				.sendNormalExtrasFlagged(getTrackPage(), "sticker_recently_click",
					new String[]{String.valueOf(sticker.mCateId), String.valueOf(sticker.index)}, false);
			getCropTarget().addSticker(null, sticker);
		}
	}
}
