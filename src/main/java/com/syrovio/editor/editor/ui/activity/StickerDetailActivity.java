/*
 * Detail page for one sticker category in the store, built on ResourceDetailActivity, from which
 * resourceManager, resourceId, getSource and the cover and count views are inherited. It is opened
 * either with a full entity (start) or with only an id (startById), in which case loadResource
 * fetches the entity. Each entity update reaches onChanged, which fills the toolbar title, rounded
 * cover and sticker count, while startDownload logs and downloads the current entity.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.ui.BasePresenter;
import app.editor.util.CateIconUtils;
import app.editor.util.DimenUtils;
import app.resource.StickerCateRepository;
import app.statistics.StatisticsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.trailblazer.supercut.R;

import java.util.Locale;

public class StickerDetailActivity extends ResourceDetailActivity<StickerCateEntity> {
    /**
     * 通过Id启动时，需要根据Id重新加载StickerCateEntity
     */
    @Override
    public void loadResource() {
        StickerCateRepository.getInstance().fetchStickerDetail(resourceId, this);
    }


    @Override
    public void startDownload() {
        // Nothing is logged or downloaded until an entity has been loaded into resourceManager.
        if (resourceManager.getValue() != null) {
            // The logged extras are the category id and the launch source, in that order.
            StatisticsManager.getInstance().sendNormalExtrasFlagged("store", "sticker_download",
                    new String[]{String.valueOf(resourceManager.getValue().id), getSource()}, false);

            // Both archives: the stickers are built from the static one, the dynamic one adds the
            // animations.
            StickerCateRepository.getInstance().downloadSticker(resourceManager.getValue(), this);
        }
    }

    public static void start(Context context, StickerCateEntity entity, boolean autoStartDownload, String source) {
        Intent starter = new Intent(context, StickerDetailActivity.class);
        // KEY_ENTITY is the same key parseResource reads back.
        starter.putExtra("KEY_ENTITY", entity);
        starter.putExtra("KEY_START_DOWNLOAD", autoStartDownload);
        starter.putExtra("KEY_SOURCE", source);
        context.startActivity(starter);
    }

    @Override
    public StickerCateEntity parseResource(Bundle savedInstanceState) {
        // Returns null when the given bundle has no KEY_ENTITY entry.
        return savedInstanceState.getParcelable("KEY_ENTITY");
    }

    @Override
    public void onChanged(StickerCateEntity entity) {
        // The base update runs first; the toolbar, cover and count then read resourceManager's
        // current value rather than the entity argument.
        super.onChanged(entity);
        //标题
        setupToolbar(true, resourceManager.getValue().name);

        //标志
        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
        request.load(resourceManager.getValue().coverUrl);

        request.apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils.dpToPx(this, 8.f)))).into(coverView);
        // With stickerCount 12 the text is "12", a space, then the txt_sticker string, with the
        // number formatted for the default locale.
        numberView.setText(String.format(Locale.getDefault(), "%d %s", resourceManager.getValue().stickerCount,
                getString(R.string.txt_sticker)));
    }

    public static void startById(Context context, long resourceId, String source) {
        Intent starter = new Intent(context, StickerDetailActivity.class);
        // Carries only the id, so the entity has to be fetched through loadResource.
        starter.putExtra("KEY_ID", resourceId);
        starter.putExtra("KEY_SOURCE", source);
        context.startActivity(starter);
    }

    @Override
    public boolean isDownloaded(StickerCateEntity entity) {
        return CateIconUtils.isVip(entity);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_detail;
    }
}
