/*
 * Receives a bitmap loaded by Glide and turns it into an image sticker on the video timeline. It
 * stamps the sticker model with an id and the image type, then wraps bitmap and model in a
 * chartlet registered with StickerEditHelper. It then posts two StickerState events carrying that
 * chartlet on the default EventBus.
 */
package app.editor.sticker;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.event.StickerState;
import app.editor.effect.StickerEditHelper;
import app.edit.timeline.VideoTimelineManager;
import com.bumptech.glide.request.target.SimpleTarget;

import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.bumptech.glide.request.transition.Transition;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class StickerImageTarget extends SimpleTarget<Bitmap> {

    public final StickerModel sticker;

    public StickerImageTarget(VideoEditorActivity editorActivity, StickerModel sticker) {
        this.sticker = sticker;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        StickerState stickerState = new StickerState(7);

        // The current time in milliseconds is the id, and the same value is set on both the model
        // and the chartlet.
        long stickerId = System.currentTimeMillis();
        sticker.stickerId = stickerId;
        sticker.stickerType = StickerModel.StickerType.Image;

        stickerState.setStickerModel(sticker);
        VEChartletBean chartletBean = new VEChartletBean(bitmap, R.color.color_FFDA2D, sticker);
        chartletBean.setStickerId(stickerId);
        // The chartlet's start time is whatever the timeline manager reports as its duration at
        // this moment.
        chartletBean.setStartTime(VideoTimelineManager.getInstance().getDuration());

        StickerEditHelper.getInstance().addSticker(chartletBean);
        stickerState.setChartlet(chartletBean);
        EventBus.getDefault().post(stickerState);

        // A second, separate event follows, carrying only the chartlet and no model.
        stickerState = new StickerState(12);
        stickerState.setChartlet(chartletBean);
        EventBus.getDefault().post(stickerState);
    }
}
