package app.editor.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.editor.filter.EffectGroupFilter;
import app.editor.filter.FilterGroup;
import app.editor.filter.GlFilter;
import app.editor.filter.LutFilter;
import app.editor.model2.EditSession;
import app.editor.sticker2.Sticker;
import app.threadpool.GlobalPool;
import app.transform.GpuFilterTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.syrovio.editor.editor.model.AdjustModel;
import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.model.LutFilterModel;
import com.syrovio.editor.editor.ui.dialog.SimpleLoadingDialog;
import com.syrovio.editor.editor.ui.wiget.photoedit.PhotoEditView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;

/**
 * Drives the PhotoEditView for PhotoEditPresenter: renders a session's filters into its bitmap
 * and shows it, rotates and pans the photo, sets the frame mask, the background and the display
 * ratio, and places stickers. The photo editor's counterpart of PuzzleEditPresenter's view code.
 */
public class EditImagePresenter {
    /**
     * Scale of the photo and its stickers while a background shows around them.
     */
    public static final float SHRUNK_SCALE = 0.9f;

    public Context context;
    public PhotoEditView photoEditView;
    public PhotoEditPresenter presenter;
    public SimpleLoadingDialog loadingDialog;
    public EditSession session;
    public FutureTarget<Bitmap> pendingRender;
    public boolean renderCancelled;

    public EditImagePresenter(Context context, PhotoEditView photoEditView, PhotoEditPresenter presenter) {
        this.context = context;
        this.photoEditView = photoEditView;
        this.presenter = presenter;
        loadingDialog = new SimpleLoadingDialog(context);
        loadingDialog.setCancelable(false);
    }

    /**
     * Filter order is LUT, then effect, then each adjustment, run on the session's original
     * bitmap so edits never stack on filtered output; a session never loaded is decoded from its
     * uri at its display size.
     */
    public final FutureTarget<Bitmap> buildBitmap(EditSession item) {
        FilterGroup filterGroup = new FilterGroup();
        if (item.lut != null) {
            LutFilterModel lut = item.lut;
            filterGroup.addFilter(new LutFilter(context, lut.lutImagePath, lut.intensity));
        }
        if (item.effect != null) {
            EffectModel effect = item.effect;
            filterGroup.addFilter(new EffectGroupFilter(effect));
        }
        for (AdjustModel adjust : item.adjustments) {
            GlFilter filter = adjust.getAdjustFilter();
            if (filter != null) {
                filterGroup.addFilter(filter);
            }
        }
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        if (!filterGroup.hasNoFilters()) {
            request = request.apply(RequestOptions.bitmapTransform(new GpuFilterTransform(filterGroup)));
        }
        if (item.originalBitmap == null) {
            return request.load(item.uri).submit(item.width, item.height);
        }
        return request.load(item.originalBitmap).submit(item.width, item.height);
    }

    /**
     * Renders the session off the main thread, then stores and shows the result. A newer call
     * drops an unfinished render. The first render of a session also becomes its original bitmap
     * and resets the pan; once shown, the presenter's background is applied again, since a blur
     * of the photo follows its edits.
     */
    public void showImage(EditSession item) {
        session = item;
        cancelRender();
        loadingDialog.show();
        final FutureTarget<Bitmap> target = buildBitmap(item);
        pendingRender = target;
        GlobalPool.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = target.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            GlobalPool.postToMain(() -> {
                if (pendingRender != target) {
                    return;
                }
                pendingRender = null;
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                boolean first = item.originalBitmap == null;
                if (first) {
                    item.setBitmap(result);
                } else {
                    item.bitmap = result;
                }
                showBitmap(result, first);
                presenter.applyBackground();
            });
        });
    }

    public final boolean cancelRender() {
        FutureTarget<Bitmap> target = pendingRender;
        pendingRender = null;
        if (target != null && !target.isDone()) {
            target.cancel(true);
            return true;
        }
        return false;
    }

    /**
     * resetPan shows the bitmap in the photo view's default fit; otherwise the current zoom, pan
     * and rotation are kept.
     */
    public void showBitmap(Bitmap bitmap, boolean resetPan) {
        photoEditView.setPhotoBitmap(bitmap, resetPan);
    }

    public void addSticker(Sticker sticker) {
        photoEditView.addSticker(sticker);
    }

    public void setStickerListener(StickerView.OnStickerOperationListener listener) {
        photoEditView.setOnStickerOperationListener(listener);
    }

    public void setStickerAlpha(float alpha) {
        photoEditView.setCurrentStickerAlpha((int) alpha);
    }

    public void setInSetting(boolean inSetting) {
        photoEditView.stickerView.setInSetting(inSetting);
    }

    /**
     * Shrinks the photo and its stickers together, so the background shows around them.
     */
    public void shrinkStickerScale() {
        setContentScale(SHRUNK_SCALE);
    }

    public void restoreStickerScale() {
        setContentScale(1f);
    }

    public final void setContentScale(float scale) {
        photoEditView.photoView.setScaleX(scale);
        photoEditView.photoView.setScaleY(scale);
        photoEditView.stickerView.setScaleX(scale);
        photoEditView.stickerView.setScaleY(scale);
    }

    /**
     * A copy of the photo's zoom, pan and rotation.
     */
    public Matrix getImageMatrix() {
        Matrix matrix = new Matrix();
        photoEditView.photoView.copyMatrixTo(matrix);
        return matrix;
    }

    public void setImageMatrix(Matrix matrix) {
        photoEditView.photoView.applyMatrix(matrix);
    }

    public void setMaskPath(Path path) {
        photoEditView.setMaskPath(path);
    }

    public void setMaskRatio(float ratio) {
        photoEditView.setMaskRatio(ratio);
    }

    /**
     * Clears the sticker selection, so the view is captured without a sticker's frame and icons.
     */
    public void resetMask() {
        photoEditView.stickerView.deselectAll();
    }

    /**
     * Turns the photo by the given degrees.
     */
    public void setZoom(float degrees) {
        photoEditView.rotateImageBy(degrees);
    }

    /**
     * Sets the photo's rotation to the given degrees.
     */
    public void selectItem(int degrees) {
        photoEditView.rotateImageTo(degrees);
    }

    public void setViewBackground(Drawable drawable) {
        photoEditView.setBackground(drawable);
    }

    public void setViewBackgroundColor(int color) {
        photoEditView.setBackgroundColor(color);
    }

    /**
     * Fits the edit view to the ratio inside its parent: full width, unless the height would
     * overflow. No ratio gives the full width and the photo's own shape, as the view opens.
     */
    public void updateDisplayRatio(Ratio ratio) {
        View parent = (View) photoEditView.getParent();
        ViewGroup.LayoutParams params = photoEditView.getLayoutParams();
        if (ratio.isNone()) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int width = parent.getWidth();
            int height = width * ratio.height / ratio.width;
            if (height > parent.getHeight()) {
                height = parent.getHeight();
                width = height * ratio.width / ratio.height;
            }
            params.width = width;
            params.height = height;
        }
        photoEditView.setLayoutParams(params);
    }

    /**
     * The screen paused: an unfinished render is dropped and redone on resume.
     */
    public void onStop() {
        if (cancelRender()) {
            renderCancelled = true;
            loadingDialog.dismiss();
        }
    }

    public void onResume() {
        if (renderCancelled && session != null) {
            renderCancelled = false;
            showImage(session);
        }
    }

    /**
     * The screen is going away: an unfinished render is dropped.
     */
    public void onPause() {
        cancelRender();
        loadingDialog.dismiss();
    }
}
