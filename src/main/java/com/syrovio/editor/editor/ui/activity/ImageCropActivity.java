/*
 * Crops an image described by a CropParam taken from the intent, and returns the updated CropParam
 * to the caller under the same extra key. The bitmap is loaded through Glide at the param's size,
 * with the saved ratio and any earlier crop rectangle applied. CanvasSelectView supplies ratio
 * choices and the confirm and cancel actions through the OverlayPresenter callbacks:
 * onOverlayAdded confirms and starts the async crop, and onOverlayRemoved cancels through back.
 * Once cropConfirmed is set, ratio changes and cancels are ignored. onCropImageComplete passes the
 * result to CropTaskHolder, writes the ratio and rectangle into the param, and finishes with
 * RESULT_OK.
 */
package com.syrovio.editor.editor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import app.ui.BasePresenter;
import app.editor.crop.CropTaskHolder;
import app.statistics.StatisticsManager;
import app.editor.element.ElementType;
import app.editor.presenter.OverlayPresenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.crop.CropImage;
import com.syrovio.editor.editor.crop.CropImageView;
import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.syrovio.editor.editor.work.photoedit.model.CropParam;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

/**
 * 裁剪
 */

public class ImageCropActivity extends BaseActivity implements CanvasSelectView.OnRatioSelectListener, OverlayPresenter, CropImageView.OnCropImageCompleteListener {
    public CropImageView cropImageView;
    public CropParam cropParam;
    public Ratio selectedRatio;
    public boolean cropConfirmed = false; // Check if crop is confirmed

    public static void start(Activity activity, CropParam cropParam) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", cropParam);
        // Request code 203 is what the caller must match when it receives the result.
        activity.startActivityForResult(intent, 203);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    public void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        CanvasSelectView csv = (CanvasSelectView) findViewById(R.id.canvas_select_view);
        csv.setTitle(R.string.txt_crop);
        csv.setCancelable(true);
        csv.setOnCanvasRatiosSelect(this);
        csv.setOnEditActionListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setOnCropImageCompleteListener(this);
        // cropParam is read before setupCropView and setRatio because both use its ratio.
        cropParam = CropImage.getCropParam(getIntent());
        setupCropView();
        csv.setRatio(cropParam.ratio);
        RequestBuilder<Bitmap> rb = Glide.with(this).asBitmap();
        rb.load(cropParam.uri);
        // Decodes at the param's imageWidth by imageHeight; the saved rectangle is applied only
        // after the bitmap is set, and only when both its sides are non-zero, so an empty
        // rectangle keeps the view's default crop window.
        rb.override(cropParam.imageWidth, cropParam.imageHeight).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                cropImageView.setImageBitmap(resource);
                if (cropParam.cropRect.width() != 0 && cropParam.cropRect.height() != 0) {
                    cropImageView.setCropRect(cropParam.cropRect);
                }
            }
        });
        // Starts as the param's ratio so a confirm without picking a ratio still records one.
        selectedRatio = cropParam.ratio;
    }

    @Override
    public void onOverlayChanged(ElementType type) {

    }

    @Override
    public void onOverlayRemoved(ElementType elementType) {
        // After a confirm, cancel is ignored so the pending crop can complete.
        if (cropConfirmed) return;
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Every back press logs the cancel event, including one triggered by onOverlayRemoved; no
        // result is set on this path.
        StatisticsManager.getInstance().sendNormal("photo", "crop_click_cancel");
        super.onBackPressed();
    }

    @Override
    public void onRatioSelected(Ratio ratio) {
        if (cropConfirmed) return;
        selectedRatio = ratio;
        // A "none" ratio frees the crop window; any other ratio locks it to width:height, for
        // example 16:9.
        if (ratio.isNone()) {
            cropImageView.setFixedAspectRatio(false);
            return;
        }
        cropImageView.setAspectRatio(ratio.width, ratio.height);
    }

    /**
     * 设置裁剪界面
     */
    public void setupCropView() {
        if (cropParam.ratio.isNone()) {
            cropImageView.setFixedAspectRatio(false);
        } else {
            cropImageView.setAspectRatio(cropParam.ratio.width, cropParam.ratio.height);
        }
        // Fits the image in the view with a rectangular crop window, shows guidelines only while
        // touching, and turns off multi-touch and auto zoom.
        cropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        cropImageView.setMultiTouchEnabled(false);
        cropImageView.setShowCropOverlay(true);
        cropImageView.setShowProgressBar(true);
        cropImageView.setAutoZoomEnabled(false);
    }

    @Override
    public void onOverlayAdded(ElementType elementType) {
        // The flag is set before the async crop starts so ratio and cancel callbacks are ignored
        // while it runs.
        cropConfirmed = true;
        StatisticsManager.getInstance().sendNormalEx1("photo", "crop_click_confirm", selectedRatio.toString());
        cropImageView.getCroppedImageAsync();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // The result goes to CropTaskHolder first; the same cropParam object then takes the chosen
        // ratio and a copy of the view's current rectangle before it is returned.
        CropTaskHolder.handle(result);
        if (selectedRatio != null) {
            cropParam.ratio = selectedRatio;
        }
        cropParam.cropRect.set(cropImageView.getCropRect());
        Intent intent = new Intent();
        intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", cropParam);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
