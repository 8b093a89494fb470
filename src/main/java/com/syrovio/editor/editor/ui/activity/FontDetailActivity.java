/*
 * Detail screen for a downloadable font, built on ResourceDetailActivity with FontEntity as the
 * resource type. start packs the entity, a start-download flag and a source tag into the intent,
 * and parseResource reads the entity back. Each time the resource changes, onChanged updates the
 * toolbar title and loads the banner with rounded corners into coverView. A download sends a
 * statistics event before FontManager starts it, and the license link opens the font's url in
 * BrowserActivity.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import app.editor.util.DimenUtils;
import app.editor.util.FontUtils;
import app.resource.FontManager;
import app.statistics.StatisticsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.trailblazer.supercut.R;
import app.log.Logger2;

public class FontDetailActivity extends ResourceDetailActivity<FontEntity> {

    public static void start(Context context, FontEntity fontEntity, boolean startDownload, String source) {
        Intent intent = new Intent(context, FontDetailActivity.class);
        // The "KEY_ENTITY" key must match the one parseResource reads.
        intent.putExtra("KEY_ENTITY", fontEntity);
        intent.putExtra("KEY_START_DOWNLOAD", startDownload);
        intent.putExtra("KEY_SOURCE", source);
        context.startActivity(intent);
    }

    @Override
    public void startDownload() {
        if (resourceManager.getValue() != null) {
            // Nothing happens without a resource; otherwise the event records the resource id and
            // source, and then the download starts with this activity passed to FontManager.
            StatisticsManager.getInstance().sendNormalExtrasFlagged("store", "text_download", new String[]{String.valueOf(resourceManager.getValue().id), getSource()}, false);
            FontManager.getInstance().download(resourceManager.getValue(), this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_font_detail;
    }

    @Override
    public void loadResource() {
    }

    @Override
    public FontEntity parseResource(Bundle bundle) {
        return (FontEntity) bundle.getParcelable("KEY_ENTITY");
    }

    public void bindResource(BaseResource res) {
        // bindResource and bindData both cast and route through onChanged, so any object that is
        // not a FontEntity throws ClassCastException here.
        onChanged((FontEntity) res);
    }

    @Override
    public void onChanged(FontEntity res) {
        // super.onChanged runs first; the title and banner below are read back through
        // resourceManager.
        super.onChanged(res);
        setupToolbar(true, resourceManager.getValue().title);
        // The banner is loaded as a bitmap with 8 dp rounded corners converted by DimenUtils, and
        // it is set on coverView when ready.
        RequestBuilder<Bitmap> rb = Glide.with(this).asBitmap();
        rb.load(resourceManager.getValue().bannerUrl);
        rb.apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils.dpToPx(this, 8.0F)))).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Logger2.logInfo("size:width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
                coverView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        super.onContentCreated(contentView, extras, savedInstanceState);
        // The license tap is ignored while no resource is present; otherwise the font's url opens
        // in the in-app browser under the license title.
        findViewById(R.id.tv_license).setOnClickListener(v -> {
            if (resourceManager.getValue() != null) {
                BrowserActivity.start(this, ((FontEntity) resourceManager.getValue()).url, getString(R.string.txt_license));
            }
        });

    }

    public boolean isEntityAvailable(BaseResource res) {
        return isDownloaded((FontEntity) res);
    }

    @Override
    public boolean isDownloaded(FontEntity res) {
        // The downloaded check is delegated to FontUtils, and isEntityAvailable uses this same
        // check.
        return FontUtils.isFontDownloaded(res);
    }

    public void bindData(Object data) {
        onChanged((FontEntity) data);
    }
}
