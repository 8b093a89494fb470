/*
 * Turns the decoded bitmap of an imported sticker file into a video-editor sticker once Glide
 * finishes loading it. It builds a model and a chartlet bean that share one id, registers the bean
 * with StickerEditHelper and posts two StickerState events (7, then 12) on the default EventBus.
 * It then logs an add_success statistic under the owning fragment's track page. No failure
 * callback is overridden here.
 */
package app.editor.fragment;

import android.graphics.Bitmap;

import app.editor.effect.StickerEditHelper;
import app.edit.event.StickerState;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class StickerBitmapTarget extends SimpleTarget<Bitmap> {

	/**
	 * Only used for its track page when sending the statistic.
	 */
	public final StickerImportFragment fragment;
	public final StickerImportEntity entity;


	public StickerBitmapTarget(StickerImportFragment fragment, StickerImportEntity entity) {
		super();
		this.fragment = fragment;
		this.entity = entity;
	}

	@Override
	public void onResourceReady(Bitmap resource,
		Transition<? super Bitmap> transition) {
		// The current time in milliseconds is the sticker id, written to both the model and the
		// bean so they refer to the same sticker.
		long id = System.currentTimeMillis();

		StickerState state = new StickerState(7);

		StickerModel model = new StickerModel(entity.path, -1L);
		model.stickerId = id;
		model.stickerType = StickerModel.StickerType.Image;
		state.setStickerModel(model);

		VEChartletBean bean =
			new VEChartletBean(resource, R.color.color_FFDA2D, model);

		bean.setStickerId(id);
		// The sticker starts at the timeline's duration as read at the moment the bitmap arrives,
		// not when the item was tapped.
		bean.setStartTime(VideoTimelineManager.getInstance().getDuration());
		StickerEditHelper.getInstance().addSticker(bean);

		// State 7 holds the model first and the bean second. The bean is given to
		// StickerEditHelper before either state is passed to EventBus.
		state.setChartlet(bean);
		EventBus.getDefault().post(state);

		StickerState state2 = new StickerState(12);
		state2.setChartlet(bean);
		EventBus.getDefault().post(state2);

		StatisticsManager.getInstance()
			.sendNormalExtras(fragment.getTrackPage(), "sticker_click", new String[]{"files_click", "add_success"});
	}

}
