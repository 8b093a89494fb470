/*
 * Hosts the editor preview: a texture view for video frames, a container for overlay child views,
 * and a sticker view that draws image, animated and text stickers on top. Sizes come from the
 * preview timeline's output dimensions. applyRatio recomputes those dimensions from the stored
 * canvas size and then notifies the VideoEditListener. Stickers enter through addSticker, which
 * picks a loader by sticker type; the image and frame loaders finish asynchronously, and all three
 * paths end in placeSticker, which either loads a template matrix or centers and scales the
 * sticker before adding it to the sticker view. updateTextureSize must run before applyRatio,
 * because it sets the canvas fields that applyRatio reads.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.core.AppContext;
import app.edit.timeline.CacheManager;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.editor.draft.model.OverlayDraft;
import app.editor.effect.StickerEditHelper;
import app.editor.sticker2.AnimatedSticker;
import app.editor.sticker2.DrawableSticker;
import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerIcon;
import app.editor.sticker2.StickerState;
import app.editor.util.DimenUtils;
import app.log.Logger2;
import app.threadpool.GlobalPool;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class VideoEditView extends FrameLayout {
    public StickerView stickerView;
    public VideoTextureView textureView;
    public VideoLayoutContainer layoutContainer;
    /**
     * Set only by updateTextureSize; applyRatio fits the requested aspect inside canvasWidth and
     * canvasHeight, so both stay 0 until that call has run.
     */
    public int canvasHeight;
    public int canvasWidth;
    /**
     * Notified only by applyRatio, after the new output size is stored; may be null, in which case
     * nothing is notified.
     */
    public VideoEditListener videoEditListener;

    public VideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    /**
     * Inflates the layout into this view, gives the sticker view one icon for each IconType value,
     * and finally sizes the children to the timeline output.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_editor, this);

        textureView = findViewById(R.id.view_previewer);

        layoutContainer = findViewById(R.id.layout_container);
        // Posted so that the container has been laid out and its getWidth and getHeight return
        // real values when its ratio is computed.
        layoutContainer.post(() -> {
            layoutContainer.updateLayoutSize();
        });
        stickerView = findViewById(R.id.sticker_view);


        StickerEditHelper.getInstance().setStickerItems(stickerView.getStickers());
        List<StickerIcon> icons = new ArrayList<>();
        StickerIcon.IconType[] iconTypes = StickerIcon.IconType.values();
        for (StickerIcon.IconType iconType : iconTypes) {
            icons.add(iconType.createIcon(context));
        }

        stickerView.setIcons(icons);
        resizeToOutput();
    }

    /**
     * Gives the container, the sticker view and the texture view the output size in pixels. The
     * layout params are changed in place, so the new size only shows on a later layout pass.
     */
    public void resizeToOutput() {
        int outputHeight = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight();
        int outputWidth = VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth();

        FrameLayout.LayoutParams layoutParams = (LayoutParams) layoutContainer.getLayoutParams();
        layoutParams.width = outputWidth;
        layoutParams.height = outputHeight;

        FrameLayout.LayoutParams params = (LayoutParams) stickerView.getLayoutParams();
        params.width = outputWidth;
        params.height = outputHeight;


        textureView.setWidth(outputWidth);
        textureView.setHeight(outputHeight);
    }

    public void setCurrentStickerAlpha(int opacity) {
        stickerView.setFocusStickerAlpha(opacity);
    }

    public void setOnStickerOperationListener(StickerView.OnStickerOperationListener onStickerOperationListener) {
        stickerView.setOnStickerOperationListener(onStickerOperationListener);
    }

    public void setOnTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
        textureView.setSurfaceTextureListener(surfaceTextureListener);

    }

    public void setOnVideoEditListener(VideoEditListener videoEditListener) {
        this.videoEditListener = videoEditListener;
    }

    public void clearSelection() {
        stickerView.deselectAll();
    }

    /**
     * The first call after hideContainer makes the container visible again and removes child views
     * tagged "image" before delegating to addSticker.
     */
    public void showSticker(StickerModel item, StickerLoadCallback callback, boolean isRatioChanged, OverlayDraft defaultOverlay) {
        if (layoutContainer.getVisibility() != View.VISIBLE) {
            layoutContainer.setVisibility(View.VISIBLE);
            removeViewsByTag("image");
        }
        addSticker(item, callback, isRatioChanged, defaultOverlay);
    }

    /**
     * Glide loads the drawable with the memory cache skipped and full disk caching. The sticker is
     * created, placed and reported through the callback only when the resource is ready, so it
     * does not exist yet when this method returns.
     */
    public void loadImageSticker(String stickerUrl, StickerModel model, StickerLoadCallback callback, Sticker target, boolean defaultOverlay, OverlayDraft overlayDraft) {
        RequestBuilder requestBuilder = Glide.with(getContext()).asDrawable();
        requestBuilder.load(stickerUrl);
        ((RequestBuilder) ((RequestBuilder) requestBuilder.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                placeSticker(new DrawableSticker(resource, stickerUrl, model), model, target, defaultOverlay, overlayDraft);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Passes the container's last computed ratio along with the state and chartlet; the ratio is
     * not refreshed here, unlike in getStickerRatio.
     */
    public void updateChartlet(StickerState stickerState, VEChartletBean veChartletBean) {
        stickerView.updateChartlet(stickerState, veChartletBean, getRatio());
    }

    public void clearStickers() {
        stickerView.removeAll();
    }

    /**
     * Takes the width from ChooserState.getRotation and the height from ChooserState.getScale. It
     * applies them to the texture view and the sticker view, and stores them as the canvas size
     * that applyRatio uses.
     */
    public void updateTextureSize() {
        int rotation = ChooserState.getInstance().getScale();
        int ratio = ChooserState.getInstance().getRotation();
        textureView.setWidth(ratio);
        textureView.setHeight(rotation);

        FrameLayout.LayoutParams param = (LayoutParams) stickerView.getLayoutParams();
        param.width = ratio;
        param.height = rotation;
        canvasWidth = ratio;
        canvasHeight = rotation;
        // The parent relayout is what makes VideoTextureView.onMeasure pick up the newly stored
        // target size.
        textureView.getParent().requestLayout();
    }

    /**
     * Turns focus on before returning the current sticker; clearStickerFocus turns it off and
     * forces a redraw.
     */
    public Sticker selectCurrentSticker() {
        stickerView.setFocused(true);
        return stickerView.getCurrentSticker();
    }

    public void clearStickerFocus() {
        stickerView.setFocused(false);
        stickerView.invalidate();
    }

    public void replaceSticker(Sticker replaceSticker, Sticker shareSticker) {
        stickerView.replaceSticker(replaceSticker, shareSticker);
    }

    public Sticker getCurrentSticker() {
        return stickerView.getCurrentSticker();
    }

    public float getRatio() {
        return layoutContainer.getRatio();
    }

    /**
     * Unlike getRatio, this first re-applies the output size to the container and recomputes its
     * scale from the container's current on-screen size.
     */
    public float getStickerRatio() {
        layoutContainer.updateLayoutSize();
        return layoutContainer.getRatio();
    }

    public int getTextureViewHeight() {
        return textureView.getHeight();
    }

    public int getTextureViewWidth() {
        return textureView.getWidth();
    }

    public StickerState createStickerView(long tag, TextStickerEntity entity) {
        return stickerView.createStickerView(getRatio(), tag, entity);
    }

    public void setStickerTime(long currentTime) {
        stickerView.setTime(currentTime);
    }

    public void setChartlets(List<VEChartletBean> chartlets) {
        stickerView.setStickerItems(chartlets);
    }

    public void removeStickerById(long tag) {
        stickerView.removeStickerById(tag);
    }


    /**
     * Fits the ratio inside the canvas, width first. Example with a 1080x1920 canvas and 16:9: the
     * height is 1080*9/16 = 607, which fits under 1920, so the output is 1080x607, aligned to
     * 1080x606. With a 1080x1080 canvas and 9:16: the height is 1080*16/9 = 1920, which exceeds
     * 1080, so the height becomes 1080 and the width 1080*9/16 = 607, aligned to 606x1080.
     */
    public void applyRatio(Ratio ratioItem) {
        int outSizeWith = 0;
        int outSizeHeight = 0;
        // With no ratio, both sides take the same CacheManager index value.
        if (ratioItem.isNone()) {
            outSizeWith = CacheManager.getInstance().getIndex();
            outSizeHeight = CacheManager.getInstance().getIndex();
        } else {
            int width = canvasWidth;
            // Integer arithmetic truncates toward zero; a ratio width of 0 throws
            // ArithmeticException here.
            int height = width * ratioItem.height / ratioItem.width;
            if (height > canvasHeight) {
                height = canvasHeight;
                width = height * ratioItem.width / ratioItem.height;
            }
            outSizeWith = width;
            outSizeHeight = height;
        }
        
        // The timeline output size and the clip fitting both receive the even-aligned values, and
        // the listener runs afterwards so that it sees the new size.
        VideoTimelineManager.getInstance().setOutputSize2(alignEven(outSizeWith),alignEven(outSizeHeight));
        VideoTimelineManager.getInstance().fitClipsToSize(alignEven(outSizeWith),alignEven(outSizeHeight));
        Logger2.logDebugArgs("PreviewCanvas","setOutputSize scale "+ratioItem.width+"/"+ratioItem.height+ " width "+alignEven(outSizeWith)+" height "+ alignEven(outSizeHeight));

        if (videoEditListener != null) {
            videoEditListener.onOutputSizeChanged();
        }
    }

    // Rounds an odd size down to the nearest even value.
    public static int alignEven(int i) {
        // Tests the low bit; for a negative odd value such as -3 it returns -4, which still rounds
        // down.
        if ((i & 1) != 0) {
            return i - 1;
        }
        return i;
    }

    /**
     * Removing the "image" views here is matched by showSticker, which removes them again when it
     * makes the container visible.
     */
    public void hideContainer() {
        removeViewsByTag("image");
        layoutContainer.setVisibility(View.GONE);
    }

    public interface StickerLoadCallback {
        void onComplete();
    }

    public interface VideoEditListener {
        void onOutputSizeChanged();

    }

    /**
     * On a pool thread, each file in the directory is decoded by blocking on its Glide request. A
     * file that fails is printed and skipped, and a missing directory gives an empty frame list.
     * The AnimatedSticker is built and placed on the main thread, and the callback runs after
     * that.
     */
    public void loadFrameSticker(String path, StickerModel model, StickerLoadCallback callback, Sticker target, boolean defaultOverlay, OverlayDraft overlayDraft) {
        GlobalPool.execute(() -> {
            List<Bitmap> bitmapList = new ArrayList<>();
            // File.listFiles guarantees no order, so the frame order is whatever the file system
            // returns.
            File[] files = new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    try {
                        RequestBuilder requestBuilder = Glide.with(getContext()).asBitmap();
                        requestBuilder.load(file.getAbsolutePath());
                        bitmapList.add((Bitmap) ((RequestBuilder) ((RequestBuilder) requestBuilder.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.ALL)).submit().get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            GlobalPool.postToMain(() -> {
                placeSticker(new AnimatedSticker(bitmapList, path, model), model, target, defaultOverlay, overlayDraft);
                if (callback != null)
                    callback.onComplete();

            });
        });
    }

    /**
     * Builds a white text sticker of size 20, sizes it to its text and places it synchronously
     * before returning it. No callback is involved, and addSticker passes none for text.
     */
    public TextSticker addTextSticker(String text, StickerModel model, Sticker target, boolean defaultOverLay, OverlayDraft overlayDraft) {
        TextSticker textSticker = new TextSticker(AppContext.getContext());
        textSticker.setText(text);
        textSticker.setTextSize(20);
        textSticker.setTextColor(Color.WHITE);
        textSticker.resizeText();
        placeSticker(textSticker, model, target, defaultOverLay, overlayDraft);
        return textSticker;
    }


    /**
     * Any sticker type other than Image or Dynamic goes down the text path. The isRatioChanged
     * flag travels to placeSticker, where it selects the template placement.
     */
    public void addSticker(StickerModel item, StickerLoadCallback callback, boolean isRatioChanged, OverlayDraft defaultOverlay) {
        if (item.stickerType == StickerModel.StickerType.Image) {
            loadImageSticker(item.mStaticPath, item, callback, null, isRatioChanged, defaultOverlay);
        } else if (item.stickerType == StickerModel.StickerType.Dynamic) {
            loadFrameSticker(item.mDynamicPath, item, callback, null, isRatioChanged, defaultOverlay);
        } else {
            addTextSticker(item.mText, item, null, isRatioChanged, defaultOverlay);
        }
    }

    /**
     * Applies the entity's style fields to a TextSticker target. Targets that are not text
     * stickers, or a null entity, leave everything unchanged.
     */
    public void applyTextStyle(TextStickerEntity entity, boolean layoutChanged, Sticker target) {
        if (target instanceof TextSticker) {
            if (entity == null) return;
            TextSticker sticker = (TextSticker) target;

            sticker.setText(entity.text);
            sticker.setTextColor(entity.textColor);
            sticker.setBorderColor(entity.borderColor);
            sticker.setBorderSize(entity.borderSize);

            // backgroundType 1 uses the vector shape tinted with the background color when a shape
            // id is given and loads; otherwise it falls back to a plain color. backgroundType 0
            // clears the background, and any other value keeps the current one.
            if (entity.backgroundType == 1) {
                if (entity.backgroundShape != -1) {
                    VectorDrawableCompat shapeDrawable = VectorDrawableCompat.create(AppContext.getContext().getResources(), entity.backgroundShape, null);
                    if (shapeDrawable != null) {
                        shapeDrawable.setTint(entity.backgroundColor);
                        sticker.setBackground(shapeDrawable);
                    } else {
                        sticker.setBackground(new ColorDrawable(entity.backgroundColor));
                    }
                } else {
                    sticker.setBackground(new ColorDrawable(entity.backgroundColor));
                }
            } else if (entity.backgroundType == 0) {
                sticker.setBackground(null);
            }
            sticker.setTextOpacity(entity.textOpacity);
            sticker.setTextSize(entity.size);
            sticker.setShadowRadius(entity.shadowRadius);
            sticker.setShadowColor(entity.shadowColor);
            sticker.setLetterSpacing(entity.letterSpace);
            sticker.setLineSpacing(entity.lineSpace, 1f);
            sticker.setAlignment(entity.alignment);
            // A null typeface keeps the sticker's current typeface.
            if (entity.typeface != null) {
                sticker.setTypeface(entity.typeface);
            }
            // Only when the layout changed is the size reset and recomputed from the new text
            // metrics; otherwise the old bounds remain.
            if (layoutChanged) {
                sticker.resetSize();
                sticker.resizeText();
            }

            stickerView.invalidate();
        }
    }


    /**
     * When isRatioChanged is true, the template path is used and target is ignored. Otherwise the
     * sticker copies target's matrix, or, when there is no target, it is centered and scaled.
     */
    public void placeSticker(Sticker sticker, StickerModel model, Sticker target, boolean isRatioChanged, OverlayDraft defaultOverlay) {
        if (isRatioChanged) {
            placeStickerFromTemplate(sticker, model, defaultOverlay);
        } else {
            Matrix matrix;
            if (target == null) {
                // Center the sticker and scale its diagonal to a fixed dp length.
                matrix = new Matrix();
                sticker.setBaseMatrix(matrix);
                int stickerWidth = sticker.getWidth();
                int stickerHeight = sticker.getHeight();
                // The shift binds more loosely than the minus, so this is (view width - sticker
                // width) / 2. Example: a view 1080 wide and a sticker 300 wide give an offset of
                // 390.
                int xP = getWidth() - stickerWidth >> 1;
                int yP = getHeight() - stickerHeight >> 1;
                matrix.setTranslate(xP, yP);
                int targetHeight = 126;
                if (sticker instanceof TextSticker) {
                    targetHeight = 66;
                }

                // The diagonal is truncated to an int. Example: a 300x400 sticker has a diagonal
                // of 500, so an image sticker scales by the pixel size of 126dp divided by 500.
                // The scale is applied about the view center, so the centered sticker stays
                // centered.
                float strLength = (int) Math.sqrt(stickerWidth * stickerWidth + stickerHeight * stickerHeight);
                float scale = DimenUtils.dpToPx(AppContext.getContext(), targetHeight) / strLength;
                matrix.postScale(scale, scale, getWidth() >> 1, getHeight() >> 1);
            } else {
                matrix = target.getMatrixCopy();
                sticker.setBaseMatrix(matrix);
            }
            sticker.updateMatrix(matrix);
            sticker.model = model;

            // The model's stickerId is stored as the sticker timestamp, as in
            // placeStickerFromTemplate.
            sticker.timestamp = model.stickerId;

            stickerView.addSticker(sticker);
        }
    }

    /**
     * Needs both a template overlay and a model; if either is null, the sticker is not added and
     * no error is raised.
     */
    public void placeStickerFromTemplate(Sticker sticker, StickerModel model, OverlayDraft defaultOverlay) {
        if (defaultOverlay == null || model == null) return;
        Matrix target = new Matrix();
        // Matrix.setValues reads the first nine entries of the stored array and throws if the
        // array holds fewer.
        target.setValues(defaultOverlay.matrix);
        sticker.setBaseMatrix(target);
        sticker.updateMatrix(target);
        sticker.model = model;
        sticker.timestamp = model.stickerId;
        stickerView.addSticker(sticker);
    }


    /**
     * Collects the matches first and removes them afterwards, because removing inside the index
     * loop would shift later children and skip some. The tag is read under the ve_view_tag_default
     * key, and a tag that is not a String throws ClassCastException in the cast.
     */
    public void removeViewsByTag(String tag) {
        if (layoutContainer != null) {
            List<View> removeViews = new ArrayList<>();
            for (int i = 0; i < layoutContainer.getChildCount(); i++) {
                View child = layoutContainer.getChildAt(i);
                Object obj = child.getTag(R.id.ve_view_tag_default);
                if (TextUtils.equals((String) obj, tag)) {
                    removeViews.add(child);
                }
            }
            for (View removeView : removeViews) {
                layoutContainer.removeView(removeView);
            }
        }
    }
}
