/*
 * Detail page for one LUT filter, built on ResourceDetailActivity. This class supplies the
 * download check through LutFilterUtils, entity parsing from the "KEY_ENTITY" argument, fetching
 * by id and downloading through LutFilterManager. When the resource value changes, the toolbar
 * title and a rounded cover image are refreshed. There are two launchers: one passes only an id,
 * and the other passes the entity itself along with a start-download flag.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.editor.util.DimenUtils;
import app.editor.util.LutFilterUtils;
import app.resource.LutFilterManager;
import app.statistics.StatisticsManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.bumptech.glide.Glide;

public class LutFilterDetailActivity extends ResourceDetailActivity<LutFilterEntity> {

    @Override
    public boolean isDownloaded(LutFilterEntity entity) {
        return LutFilterUtils.isLutDownloaded(entity);
    }

    @Override
    public LutFilterEntity parseResource(Bundle arguments) {
        // Returns null when the arguments hold no "KEY_ENTITY", as with an id-only launch.
        return arguments.getParcelable("KEY_ENTITY");
    }

    @Override
    public void onChanged(LutFilterEntity resourceEntity) {
        // The title and cover are read from resourceManager's current value, not from the
        // argument.
        super.onChanged(resourceEntity);
        setupToolbar(true, resourceManager.getValue().name);
        RequestBuilder<Bitmap> coverRequest = Glide.with(this).asBitmap();
        coverRequest.load(resourceManager.getValue().coverUrl);
        // The cover is loaded as a bitmap with 8 dp applied through RoundedCorners.
        coverRequest.apply(RequestOptions.bitmapTransform(new RoundedCorners(
                        DimenUtils.dpToPx(this, 8.0F))))
                .into(coverView);

    }

    @Override
    public void startDownload() {
        // Starts only when a value is present, so a tap before the details load does nothing. The
        // log carries the filter id and the source string, and then the download runs with this
        // activity as the callback.
        if (resourceManager.getValue() != null) {
            StatisticsManager.getInstance().sendNormalExtrasFlagged("store", "filter_download", new String[]{
                    String.valueOf(resourceManager.getValue().id), getSource()
            }, false);
            LutFilterManager.getInstance().download(resourceManager.getValue(), this);
        }
    }

    @Override
    public void loadResource() {
        // Fetches the details for resourceId, with this activity as the callback.
        LutFilterManager.getInstance().fetchLutDetail(resourceId, this);
    }

    /**
     * Passes only the id, so the details have to be fetched.
     */
    public static void startWithId(Context context, long id, String source) {
        Intent intent = new Intent(context, LutFilterDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_SOURCE", source);
        context.startActivity(intent);
    }

    /**
     * Passes the whole entity, along with whether the download should start right away.
     */
    public static void startWithEntity(Context context, LutFilterEntity entity, boolean startDownload, String source) {
        Intent intent = new Intent(context, LutFilterDetailActivity.class);
        intent.putExtra("KEY_ENTITY", entity);
        intent.putExtra("KEY_START_DOWNLOAD", startDownload);
        intent.putExtra("KEY_SOURCE", source);
        context.startActivity(intent);
    }
}
