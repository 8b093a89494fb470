/*
 * Shows one sticker category's stickers in a grid whose column count is derived from the
 * category's sticker width. A tapped sticker is added to the video editor or to the crop target.
 * The category and a type int come from the arguments. onViewCreated puts the model list built by
 * StickerCateRepository into a LiveData the fragment observes itself, and onChanged either fills
 * the adapter or shows a download button that opens StickerDetailActivity. Every click, in either
 * host, also inserts a StickerRecentEntity through DatabaseManager.
 */
package app.editor.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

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
import app.resource.StickerCateRepository;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.util.DimenUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerRecentEntity;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.activity.StickerDetailActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;

public class StickerListFragment extends
		EditorBaseFragment implements
		ItemClickListener<StickerModel>, Observer<List<StickerModel>> {

	public int cateType;

	public RecyclerView recyclerView;
	public StickerModelAdapter adapter;

	public TextView downloadButton;
	public StickerCateEntity cateEntity;

	/**
	 * Observed with the fragment itself as owner, not the view lifecycle owner; values set before
	 * the fragment is started are delivered once it starts.
	 */
	public MutableLiveData<List<StickerModel>> stickersLiveData = new MutableLiveData<>();

	public static StickerListFragment newInstance(StickerCateEntity cateEntity, int type) {
		Bundle b = new Bundle();
		b.putParcelable("key_sticker_cate", cateEntity);
		b.putInt("key_sticker_cate_type", type);
		StickerListFragment f = new StickerListFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_sticker_list;
	}

	@Override
	public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {

		// The category and type are read from the arguments set in newInstance. Without that
		// bundle, or without a category in it, nothing is wired and the view stays empty.
		if (null == arguments) {
			return;
		}

		cateEntity = arguments.getParcelable("key_sticker_cate");
		cateType = arguments.getInt("key_sticker_cate_type", 0);
		if (null == cateEntity) {
			return;
		}

		stickersLiveData.observe(this, this);

		recyclerView = view.findViewById(R.id.rv_sticker_list);
		downloadButton = view.findViewById(R.id.btn_download);

		// Created with an empty list; models arrive later through setModels in onChanged.
		adapter = new StickerModelAdapter(getContext(), new ArrayList<>(), cateType);
		adapter.setItemListener(this);

		// Posted so the width is read after the RecyclerView has been measured; the decoration,
		// layout manager and adapter are attached only inside this runnable.
		recyclerView.post(() -> {
			int width = recyclerView.getMeasuredWidth();
			int space = cateEntity.width;
			int spanCount = 4;
			// column count derived from the category's sticker width and the list width
			if (space > 0) {
				int spanItem = DimenUtils.dpToPx(AppContext.getContext(), 16f);
				int t = 1;
				// The loop stops at the first t whose t widths plus t+1 gaps no longer fit, so t -
				// 1 is the largest count that fits. For example, with a 48px gap, width 200 and
				// 1080px: t=4 gives 1040, which fits, and t=5 gives 1288, which stops; spanCount
				// is 4.
				while (spanItem * (t + 1) + space * t < width) {
					t++;
				}
				spanCount = t - 1;
			}
			// Zero when not even one column fits, for instance when the measured width is still 0;
			// the grid then falls back to 4 columns.
			if (spanCount == 0) {
				spanCount = 4;
			}
			recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, DimenUtils.dpToPx(AppContext.getContext(), 16f), true));
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
			recyclerView.setAdapter(adapter);
		});

		downloadButton.setOnClickListener(v -> openDetail());

		stickersLiveData.setValue(StickerCateRepository.buildStickerModels(cateEntity));
	}

	@Override
	public void onChanged(List<StickerModel> stickerModels) {
		// An empty list hides the grid and shows the download button instead; the list itself must
		// not be null.
		if (!stickerModels.isEmpty()) {
			adapter.setModels(stickerModels);
			recyclerView.setVisibility(View.VISIBLE);
			downloadButton.setVisibility(View.INVISIBLE);
		} else {
			recyclerView.setVisibility(View.INVISIBLE);
			downloadButton.setVisibility(View.VISIBLE);
		}
	}

	public final void openDetail() {
		StickerDetailActivity.startById(getContext(), cateEntity.id, getTrackPage());
	}

	@Override
	public void onItemClick(int position, StickerModel sticker, View view) {

		// Video-editor path: the static image is decoded as a center-cropped bitmap. GIF stickers
		// post state 9 with the Dynamic type, and others post state 7 with the Image type.
		if (getActivity() instanceof VideoEditorActivity) {
			String path = sticker.mStaticPath;
			RequestBuilder<Bitmap> manager =
				(RequestBuilder) Glide.with(AppContext.getContext()).asBitmap().centerCrop();
			manager.load(path);

			manager.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource,
					Transition<? super Bitmap> transition) {
					long id = System.currentTimeMillis();

					StickerState
						state = new StickerState((sticker.isGif) ? 9 : 7);
					// The clicked model object itself is modified with the new id and type before
					// it is attached to the state and the bean.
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

					// In the video editor the statistic is sent only after the bitmap is ready; in
					// the other branch it is sent before the sticker is added.
					StatisticsManager.getInstance()
						.sendNormalExtrasFlagged(getTrackPage(), "sticker_add",
							new String[]{String.valueOf(sticker.mCateId), String.valueOf(sticker.index)}, false);
				}
			});

		} else {
			StatisticsManager.getInstance()
				.sendNormalExtrasFlagged(getTrackPage(), "sticker_add",
					new String[]{String.valueOf(sticker.mCateId), String.valueOf(sticker.index)}, false);

			getCropTarget().addSticker(cateEntity, sticker);
		}

		// The recent row is written right at click time, regardless of whether the bitmap load
		// later succeeds. It copies the static, GIF and dynamic paths, the category, the index and
		// the GIF flag.
		StickerRecentEntity entity =
			new StickerRecentEntity();
		entity.useTime = System.currentTimeMillis();
		entity.path = sticker.mStaticPath;
		entity.cateId = sticker.mCateId;
		entity.isGif = sticker.isGif;
		entity.stickerPath = sticker.mGifPath;
		entity.dynamicPath = sticker.mDynamicPath;
		entity.index = sticker.index;
		DatabaseManager.getInstance().insert(entity);
	}
}
