/*
 * Layers a photo view, a background image and a sticker layer, all inflated from one layout, and
 * routes edits to the right layer. Zooming on the photo is off, and its scale is kept between 0.1
 * and 2. The sticker layer gets one control icon per IconType. The frame's own background setters
 * are redirected into the background image view. New stickers are centered and scaled so their
 * diagonal is 96 dp.
 */
package com.syrovio.editor.editor.ui.wiget.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerIcon;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.ui.wiget.photoview.PhotoView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoEditView中包含一个PhotoView、一个StickerView
 * PhotoView用于显示要编辑的图片
 * StickerView用于显示photo编辑变更过程中的需要显示的贴图
 */
public class PhotoEditView extends FrameLayout {

    /**
     * Set in init from the inflated layout.
     */
    public PhotoView photoView;
    public ImageView backgroundView;
    public StickerView stickerView;


    public PhotoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_editor, this);
        this.photoView = this.findViewById(R.id.image_view);
        photoView.setZoomable(false);
        photoView.setMinimumScale(0.1f);
        photoView.setMaximumScale(2f);
        this.backgroundView = this.findViewById(R.id.background_view);
        this.stickerView = this.findViewById(R.id.sticker_view);

        List<StickerIcon> icons = new ArrayList<>();
        StickerIcon.IconType[] types = StickerIcon.IconType.values();
        // One icon for each IconType constant, in declaration order.
        for (StickerIcon.IconType type : types) {
            icons.add(type.createIcon(context));
        }
        stickerView.setIcons(icons);
    }

    public void rotateImageTo(float rotation) {
        photoView.setRotationTo(rotation);
    }

    public PhotoView getImageView() {
        return photoView;
    }

    /**
     * Without an exact height the view wraps the photo, and the background and stickers take the
     * photo's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The photo is measured first with the parent's own non-exact spec, so its height is
            // the one it wants when wrapping.
            measureChild(photoView, widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(photoView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Redirected to the background image view instead of the frame's own background, so it is
     * drawn as a layer under the stickers.
     */
    @Override
    public void setBackground(Drawable background) {
        backgroundView.setImageDrawable(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Wrapped in a ColorDrawable so a color also ends up in the background image view.
        setBackground(new ColorDrawable(color));
    }

    public void setCurrentStickerAlpha(int alpha) {
        stickerView.setFocusStickerAlpha(alpha);
    }

    public void setMaskPath(Path path) {
        photoView.setMaskPath(path);
    }

    public void setMaskRatio(float ratio) {
        photoView.setMaskRatio(ratio);
    }

    public void setOnStickerOperationListener(StickerView.OnStickerOperationListener listener) {
        stickerView.setOnStickerOperationListener(listener);
    }

    public void setBackground(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    /**
     * When keepBaseMatrix is false, the photo's current matrix is copied before the new bitmap is
     * set and reapplied afterwards, so the new image keeps the old transform. When it is true,
     * whatever setImageBitmap leaves in place stays.
     */
    public void setPhotoBitmap(Bitmap bitmap, boolean keepBaseMatrix) {
        Matrix baseMatrix = null;
        if (!keepBaseMatrix) {
            baseMatrix = new Matrix();
            photoView.copyMatrixTo(baseMatrix);
        }
        photoView.setImageBitmap(bitmap);
        if (!keepBaseMatrix) {
            photoView.applyMatrix(baseMatrix);
        }
    }

    public void rotateImageBy(float rotation) {
        photoView.setRotationBy(rotation);
    }

    public void addSticker(Sticker sticker) {
        Matrix baseMatrix = new Matrix();
        sticker.setBaseMatrix(baseMatrix);
        // Subtraction binds before the shift, so each offset is half the free space: a 200 px wide
        // sticker in a 1080 px view is moved 440 px right.
        baseMatrix.setTranslate(this.getWidth() - sticker.getWidth() >> 1,
                this.getHeight() - sticker.getHeight() >> 1);

        // Scale makes the diagonal 96 dp: a 300 by 400 sticker has a 500 px diagonal, and at
        // density 3 the target is 288 px, giving a scale of 0.576 about the view center.
        float diagonalLength = (int) Math.sqrt(sticker.getWidth() * sticker.getWidth() + sticker.getHeight() * sticker.getHeight());
        float stickerDiagonalLength = DimenUtils.dpToPx(this.getContext(), 96f);
        float scale = stickerDiagonalLength / diagonalLength;
        baseMatrix.postScale(scale, scale, this.getWidth() >> 1, this.getHeight() >> 1);
        sticker.updateMatrix(baseMatrix);
        stickerView.addSticker(sticker);
    }
}
