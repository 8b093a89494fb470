/*
 * Routes every editing panel's actions either to the current EditSession, which keeps per-image
 * state such as bitmap, crop, ratio, filter, effect, frame, overlay mode and background selection,
 * or to the EditImagePresenter and its PhotoEditView, which draw the result. Many panel calls
 * follow one pattern: update the session, then ask the controller to re-render or redraw. The
 * text-sticker setters guarded by an instanceof check act only on the sticker the sticker view has
 * selected, and do nothing when that is not a TextSticker. Background choices are encoded in the
 * session's selection and drawn by applyBackground. Saving captures the whole view through
 * SaveImageTask.
 */
package app.editor.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import app.core.AppContext;
import app.editor.element.ElementType;
import app.editor.model2.EditSession;
import app.editor.model2.SelectionState;
import app.editor.presenter.LoadCallback;
import app.editor.sticker2.DrawableSticker;
import app.editor.sticker2.Sticker;
import app.editor.view.AdjustView;
import app.editor.view.BitmapView;
import app.editor.view.CropView;
import app.editor.view.EffectView;
import app.editor.view.FrameView;
import app.editor.view.LutView;
import app.editor.view.RatioView2;
import app.editor.view.StickerView2;
import app.editor.view.TextStickerView2;
import app.editor.view.ToolbarCallback;
import app.log.Logger2;
import app.svg.SvgLoader;
import app.transform.GaussianBlurTransform;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.model.AdjustModel;
import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.model.FrameModel;
import com.syrovio.editor.editor.model.LutFilterModel;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.photoedit.PhotoEditView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.work.photoedit.model.CropParam;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.bumptech.glide.RequestBuilder;

/**
 * A single presenter sits behind every editing panel's view interface. Each Uri gets one
 * EditSession. currentItem stays null until showItem runs, and nearly every method dereferences
 * it, so showItem must come first.
 */
public class PhotoEditPresenter implements StickerView2, RatioView2, CropView, BitmapView,
        ToolbarCallback, FrameView, TextStickerView2, AdjustView, EffectView, LutView {
    public Context context;
    public EditImagePresenter editController;
    public List<EditSession> items = new ArrayList<>();
    public EditSession currentItem;
    /**
     * Holds the latest save so that a new saveImage can cancel one still running; it is null
     * before the first save.
     */
    public SaveImageTask saveTask;

    /**
     * Builds the controller with this presenter as its callback target, then creates the sessions;
     * nothing is displayed until showItem runs.
     */
    public PhotoEditPresenter(Context context, PhotoEditView photoEditView, List<Uri> uriList) {
        this.context = context;

        editController = new EditImagePresenter(context, photoEditView, this);
        items.clear();
        for (Uri uri : uriList) {
            // Sessions keep uriList order, so positions passed to showItem index the same list.
            items.add(new EditSession(uri, context));
        }
    }

    /**
     * Adds a new text sticker whose text is the given string, at size 20 in white; resizeText runs
     * only after the text and size are set.
     */
    @Override
    public void setText(String fontName) {
        TextSticker sticker = new TextSticker(context);
        sticker.setText(fontName);
        sticker.setTextSize(20f);
        sticker.setTextColor(Color.WHITE);
        sticker.resizeText();
        editController.addSticker(sticker);
    }

    /**
     * Looks up the style entity stored for this sticker by addSticker(TextStickerEntity);
     * setCurrentSticker removes that mapping.
     */
    public TextStickerEntity getTextStyle(TextSticker sticker) {
        return currentItem.getStickerEntity(sticker);
    }

    /**
     * Selects the blurred image background (index 1) with the given blur strength. When no image
     * has been picked yet, the session's own image is used, so applyBackground blurs the current
     * bitmap; an image set earlier by setImageUri is kept.
     */
    @Override
    public void setProgress(float count) {
        currentItem.selection.strength = count;
        if (currentItem.selection.uri == null) {
            currentItem.selection.uri = currentItem.uri;
        }
        currentItem.selection.index = 1;
        applyBackground();
    }

    /**
     * Loads the sticker's static image through Glide, skipping the memory cache but caching on
     * disk, and adds a DrawableSticker only once the drawable arrives asynchronously.
     */
    @Override
    public void addSticker(StickerCateEntity item, StickerModel bean) {
        RequestBuilder request = Glide.with(context).asDrawable();
        request.load(bean.mStaticPath);
        ((RequestBuilder) ((RequestBuilder) request.skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        editController.addSticker(new DrawableSticker(resource));
                    }
                });
    }

    /**
     * Recolors the selected text sticker and redraws; with no sticker or a non-text sticker
     * selected, the call does nothing.
     */
    @Override
    public void setTextColor(int strokeColor) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setTextColor(strokeColor);
            editController.photoEditView.stickerView.invalidate();
        }
    }

    /**
     * Converts a percent value into the mask ratio fraction, e.g. 25 becomes 0.25.
     */
    @Override
    public void setFrameIndex(int ratio) {
        editController.setMaskRatio(ratio / 100f);
    }

    @Override
    public int getFrameIndex() {
        // This is the inverse of setFrameIndex. The int cast truncates, so 0.257 gives 25.
        return (int) (editController.photoEditView.photoView.getMaskRatio() * 100F);
    }

    /**
     * Same guard as setTextColor; the value goes only to the selected text sticker's shadow color.
     */
    @Override
    public void setShadowColor(int size) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setShadowColor(size);
            editController.photoEditView.stickerView.invalidate();
        }
    }

    @Override
    public void setTextOpacity(int align) {
        // Passes align to the selected text sticker's setTextOpacity.
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setTextOpacity(align);
            editController.photoEditView.stickerView.invalidate();
        }
    }

    /**
     * Records the style entity for the selected sticker. The cast is unchecked, so a TextSticker
     * must be selected when this runs, unlike the guarded setters around it.
     */
    @Override
    public void addSticker(TextStickerEntity entity) {
        currentItem.putStickerEntity((TextSticker) editController.photoEditView.stickerView.getCurrentSticker(), entity);
    }

    /**
     * Stores the bitmap in the session and shows it with the pan reset.
     */
    public void setBitmapAndApply(Bitmap effected) {
        replaceBitmap(effected, true);
    }

    /**
     * Drops the stored style entity of a text sticker; other sticker types need no cleanup, since
     * entities are keyed only by TextSticker.
     */
    public void setCurrentSticker(Sticker currentSticker) {
        if (currentSticker instanceof TextSticker) {
            currentItem.removeStickerEntity((TextSticker) currentSticker);
        }
    }

    /**
     * resetMask runs before the task captures the view, so the saved image is drawn with the mask
     * reset. A still-running earlier task is cancelled first, and a cancelled AsyncTask skips
     * onPostExecute, so only the newest save reports to its callback.
     */
    public void saveImage(String skdPath, LoadCallback callback) {
        editController.resetMask();
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        saveTask = new SaveImageTask(editController.photoEditView, skdPath, callback);
        saveTask.execute();
    }

    public void showBitmap(Bitmap bitmap, boolean resetPan) {
        editController.showBitmap(bitmap, resetPan);
    }

    /**
     * Keeps the session and the view in step: the session gets the bitmap first, then the view
     * shows it.
     */
    public void replaceBitmap(Bitmap bitmap, boolean resetPan) {
        currentItem.setBitmap(bitmap);
        showBitmap(bitmap, resetPan);
    }

    public void endEdit() {
        editController.onResume();
    }

    public void refreshView() {
        editController.onStop();
    }

    public void clearEditor() {
        editController.onPause();
    }

    /**
     * Leaves a mode: clears that overlay in the session and, for modes other than the sticker and
     * text ones, shows the sticker layer that disableMode hid. Leaving STICKER_ALPHA also turns
     * the controller's setting state off.
     */
    public void setMode(ElementType mode) {
        currentItem.removeOverlay(mode);
        if (mode == ElementType.STICKER_ALPHA) {
            editController.setInSetting(false);
        }
        if (mode != ElementType.STICKER
                && mode != ElementType.STICKER_ALPHA
                && mode != ElementType.TEXT) {
            setStickerVisible(true);
        }
    }

    public void setStickerVisible(boolean visible) {
        editController.photoEditView.stickerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enters a mode: records it as the session's overlay and hides the sticker layer for every
     * mode except STICKER, STICKER_ALPHA, TEXT and CROP. Crop therefore keeps stickers visible,
     * and setMode still shows them again on leaving it.
     */
    public void disableMode(ElementType mode) {
        currentItem.setOverlay(mode);
        if (mode == ElementType.STICKER_ALPHA) {
            editController.setInSetting(true);
        }
        if (mode != ElementType.STICKER
                && mode != ElementType.STICKER_ALPHA
                && mode != ElementType.TEXT
                && mode != ElementType.CROP) {
            setStickerVisible(false);
        }
    }

    /**
     * Works like disableMode but always shows the sticker layer. For TEXT, refresh unlocks and
     * deselects stickers first. For STICKER_ALPHA, the setting state is turned off rather than on.
     */
    public void setModeAndShow(ElementType mode) {
        currentItem.setOverlay(mode);
        if (mode == ElementType.STICKER_ALPHA) {
            editController.setInSetting(false);
        } else if (mode == ElementType.TEXT) {
            refresh();
        }
        setStickerVisible(true);
    }

    public void setStickerListener(StickerView.OnStickerOperationListener listener) {
        editController.setStickerListener(listener);
    }

    public ElementType getMode() {
        return currentItem.getOverlay();
    }

    /**
     * displayPreview shows the session's working bitmap and displayBitmap shows its original; both
     * keep the current pan.
     */
    public void displayPreview() {
        editController.photoEditView.setPhotoBitmap(currentItem.bitmap, false);
    }

    public void displayBitmap() {
        editController.photoEditView.setPhotoBitmap(currentItem.originalBitmap, false);
    }

    /**
     * The view is updated before the session records the ratio; hide reads the session's ratio to
     * choose between rotating the bitmap and zooming.
     */
    @Override
    public void setRatio(Ratio ratio) {
        editController.updateDisplayRatio(ratio);
        currentItem.setRatio(ratio);
    }

    public CropParam getCropParam() {
        return currentItem.getCropParam();
    }

    public void setCropParam(CropParam cropParam) {
        currentItem.setCropParam(cropParam);
    }

    public boolean isDirty() {
        return !currentItem.isUnadjusted();
    }

    public TextStickerEntity getTextSticker() {
        return currentItem.getLastStickerEntity();
    }

    public boolean canUndo() {
        return currentItem.hasOverlay();
    }

    // Lut
    @Override
    public void setLut(LutFilterModel lut) {
        // Choosing a filter resets the session's adjustments before storing the filter, then
        // re-renders the whole session.
        currentItem.resetAdjustments();
        currentItem.setLut(lut);
        editController.showImage(currentItem);
    }

    /**
     * Changes intensity on the current filter object in place and reapplies it through setLut, so
     * the adjustments are reset here too; with no filter chosen, the call does nothing.
     */
    @Override
    public void setLutStrength(float strength) {
        if (currentItem.lut != null) {
            currentItem.lut.intensity = strength;
            setLut(currentItem.lut);
        }
    }

    @Override
    public LutFilterModel getLut() {
        return currentItem.lut;
    }

    /**
     * The model argument isn't read here. Edits reach the session through the list that
     * getAdjustModels returns directly, not as a copy, and showImage then renders the session.
     */
    @Override
    public void applyAdjust(AdjustModel model) {
        editController.showImage(currentItem);
    }

    @Override
    public List<AdjustModel> getAdjustModels() {
        return currentItem.adjustments;
    }

    /**
     * Unlocks the sticker view before removing the selected sticker, undoing the lock set by
     * getStickerRenderer.
     */
    @Override
    public void clear() {
        editController.photoEditView.stickerView.setLocked(false);
        editController.photoEditView.stickerView.removeCurrentSticker();
    }

    /**
     * Returns to the plain white background (index 0) and forgets the picked image, so a later
     * setProgress falls back to the session's own image.
     */
    @Override
    public void finish() {
        currentItem.selection.uri = null;
        currentItem.selection.index = 0;
        applyBackground();
    }

    /**
     * Flips the session bitmap horizontally. The current image matrix is stored in the session
     * before the bitmap is swapped and put back afterwards from takeTransform, so the displayed
     * position carries over the swap.
     */
    @Override
    public void dismiss() {
        currentItem.flipHorizontal();
        currentItem.setTransform(editController.getImageMatrix());
        replaceBitmap(currentItem.bitmap, false);
        editController.setImageMatrix(currentItem.takeTransform());
    }

    /**
     * Runs the same sequence as dismiss, with a vertical flip.
     */
    @Override
    public void show() {
        currentItem.flipVertical();
        currentItem.setTransform(editController.getImageMatrix());
        replaceBitmap(currentItem.bitmap, false);
        editController.setImageMatrix(currentItem.takeTransform());
    }

    @Override
    public void refresh() {
        // Also ends text input: unlocks the stickers locked by getStickerRenderer.
        editController.photoEditView.stickerView.setLocked(false);
        editController.photoEditView.stickerView.deselectAll();
    }

    /**
     * With no ratio set, the bitmap itself is rotated by 90 degrees and shown again with the pan
     * reset. With a ratio set, the controller's setZoom is called with 90 instead and the bitmap
     * is left as it is.
     */
    @Override
    public void hide() {
        if (currentItem.getRatio().isNone()) {
            currentItem.rotate90();
            setBitmapAndApply(currentItem.bitmap);
        } else {
            editController.setZoom(90f);
        }
    }

    @Override
    public void selectItem(int position) {
        // Only forwards to the controller; currentItem changes only in showItem.
        editController.selectItem(position);
    }

    /**
     * Switches the session that every later call works on, then renders it; a position outside
     * items throws IndexOutOfBoundsException.
     */
    public void showItem(int position) {
        currentItem = items.get(position);
        editController.showImage(currentItem);
    }

    @Override
    public EffectModel getEffect() {
        return currentItem.effect;
    }

    /**
     * Stores the effect and re-renders like setLut, but leaves the adjustments as they are.
     */
    @Override
    public void setEffect(EffectModel model) {
        currentItem.setEffect(model);
        editController.showImage(currentItem);
    }

    @Override
    public FrameModel getFrame() {
        return currentItem.getFrame();
    }

    /**
     * Only the first path parsed from the frame's SVG asset is used, and it is closed so its
     * contour ends where it began. If the asset can't be opened or parsed, the exception is
     * printed and setMaskPath receives null. The finally block logs the parse time either way.
     */
    @Override
    public void setFrame(FrameModel model) {
        currentItem.setFrame(model);
        long t = System.currentTimeMillis();
        Path folderPath = null;
        try (InputStream svgStream = context.getAssets().open(model.mSvgPath)) {
            folderPath = (Path) SvgLoader.load(context, svgStream).get(0);
            folderPath.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            Logger2.logInfo("parse svg cost = " + (System.currentTimeMillis() - t));
        }
        editController.setMaskPath(folderPath);
    }

    @Override
    public SelectionState getSelectionState() {
        return currentItem.getSelection();
    }

    /**
     * Locks the sticker view and returns the selected sticker; clear also unlocks it, besides
     * refresh.
     */
    @Override
    public Sticker getStickerRenderer() {
        editController.photoEditView.stickerView.setLocked(true);
        return editController.photoEditView.stickerView.getCurrentSticker();
    }

    /**
     * After the new text is set, resetSize clears the old size before resizeText fits the sticker
     * again; updateSticker runs the same pair when resize is true.
     */
    @Override
    public void updateText(String text) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setText(text);
            sticker.resetSize();
            sticker.resizeText();
            editController.photoEditView.stickerView.invalidate();
        }
    }

    /**
     * elevation 1 uses the vector shape resId tinted with shadowColor, or a solid shadowColor when
     * resId is -1 or the shape can't be created. elevation 0 removes the background. Any other
     * value keeps the current background but still redraws. E.g. (1, -1, Color.RED) gives a plain
     * red box.
     */
    @Override
    public void setBackground(int elevation, int resId, int shadowColor) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            if (elevation == 1) {
                if (resId != -1) {
                    Drawable shapeDrawable = VectorDrawableCompat.create(AppContext.getContext().getResources(), resId, null);
                    if (shapeDrawable != null) {
                        shapeDrawable.setTint(shadowColor);
                        sticker.setBackground(shapeDrawable);
                    } else {
                        sticker.setBackground(new ColorDrawable(shadowColor));
                    }
                } else {
                    sticker.setBackground(new ColorDrawable(shadowColor));
                }
            } else if (elevation == 0) {
                sticker.setBackground((Drawable) null);
            }
            editController.photoEditView.stickerView.invalidate();
        }
    }

    @Override
    public void setShadowRadius(float v) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setShadowRadius(v);
            editController.photoEditView.stickerView.invalidate();
        }
    }

    /**
     * Applies a whole stored style to the selected text sticker with the same backgroundType rules
     * as setBackground. The drawable is mutated before tinting so the tint doesn't spread to other
     * users of the same resource's shared state. The typeface is replaced only when the entity has
     * one, and the size is recomputed only when resize is true.
     */
    @Override
    public void updateSticker(TextStickerEntity entity, boolean resize) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setText(entity.text);
            sticker.setTextColor(entity.textColor);
            sticker.setBorderColor(entity.borderColor);
            sticker.setBorderSize(entity.borderSize);
            int backgroundType = entity.backgroundType;
            if (backgroundType == 1) {
                if (entity.backgroundShape != -1) {
                    Drawable shapeDrawable = AppContext.getContext().getResources().getDrawable(entity.backgroundShape);
                    if (shapeDrawable != null) {
                        shapeDrawable = shapeDrawable.mutate();
                        shapeDrawable.setTint(entity.backgroundColor);
                        sticker.setBackground(shapeDrawable);
                    } else {
                        sticker.setBackground(new ColorDrawable(entity.backgroundColor));
                    }
                } else {
                    sticker.setBackground(new ColorDrawable(entity.backgroundColor));
                }
            } else if (backgroundType == 0) {
                sticker.setBackground((Drawable) null);
            }
            sticker.setTextOpacity(entity.textOpacity);
            sticker.setShadowRadius(entity.shadowRadius);
            sticker.setShadowColor(entity.shadowColor);
            sticker.setLetterSpacing(entity.letterSpace);
            sticker.setLineSpacing(entity.lineSpace, 1.0F);
            sticker.setAlignment(entity.alignment);
            Typeface typeface = entity.typeface;
            if (typeface != null) {
                sticker.setTypeface(typeface);
            }
            if (resize) {
                sticker.resetSize();
                sticker.resizeText();
            }
            editController.photoEditView.stickerView.invalidate();
        }
    }

    @Override
    public void setIndices(int... colors) {
        if (colors.length == 0) {
            currentItem.selection.index = 0;
        } else {
            // The varargs array is stored as is, not copied, so later changes to the caller's
            // array show up on the next applyBackground.
            currentItem.selection.indices = colors;
            currentItem.selection.index = 2;
        }
        // Switches to the color background, index 2 (white, index 0, when no colors are given),
        // with blur strength zeroed.
        currentItem.selection.strength = 0f;
        applyBackground();
    }

    @Override
    public void setBorderColor(int textLineSpacing) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setBorderColor(textLineSpacing);
            editController.photoEditView.stickerView.invalidate();
        }
    }

    @Override
    public void setBorderSize(float textLineSpacing) {
        if (editController.photoEditView.stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) editController.photoEditView.stickerView.getCurrentSticker();
            sticker.setBorderSize(textLineSpacing);
            editController.photoEditView.stickerView.invalidate();
        }
    }

    @Override
    public Bitmap getBitmap() {
        return currentItem.bitmap;
    }

    /**
     * Selects the blurred image background using the picked image and keeps the blur strength set
     * earlier by setProgress.
     */
    @Override
    public void setImageUri(Uri uri) {
        if (currentItem.selection.uri == null) {
            currentItem.selection.uri = currentItem.uri;
        }
        currentItem.selection.uri = uri;
        currentItem.selection.index = 1;
        applyBackground();
    }

    /**
     * Passes the int value unchanged, as a float, to the controller's sticker alpha.
     */
    @Override
    public void setAlpha(int category) {
        editController.setStickerAlpha((float) category);
    }

    @Override
    public Ratio getRatio() {
        return currentItem.getRatio();
    }

    /**
     * Returns the original, unedited bitmap rather than the working one.
     */
    @Override
    public Bitmap getThumbnail() {
        return currentItem.originalBitmap;
    }

    // 0: plain white background, 1: blurred image background, 2: color or gradient background
    public final void applyBackground() {
        // The drawn background depends only on selection.index; any value other than 0, 1 or 2
        // leaves the current background in place.
        switch (currentItem.selection.index) {
            // Plain white background, with stickers restored from the shrunken scale used by the
            // other two backgrounds.
            case 0:
                editController.restoreStickerScale();
                editController.setViewBackgroundColor(Color.WHITE);
                break;
            case 1:
                // When the picked image is the session's own, the current bitmap is blurred and
                // loaded straight into backgroundView, fitted inside it. Otherwise the picked Uri
                // is loaded center-cropped at the editor view's size and set as the background
                // once ready. selection.uri must be non-null here; setProgress and setImageUri set
                // it before choosing index 1.
                if (currentItem.selection.uri.equals(currentItem.uri)) {
                    float strength = currentItem.selection.strength;
                    ((RequestBuilder) Glide.with(context).asDrawable().centerInside())
                            .load(currentItem.bitmap)
                            .apply(RequestOptions.bitmapTransform(new GaussianBlurTransform(context, strength)))
                            .into(editController.photoEditView.backgroundView);
                } else {
                    float strength = currentItem.selection.strength;
                    RequestBuilder<Drawable> request = (RequestBuilder) Glide.with(context).asDrawable().centerCrop();
                    request.load(currentItem.selection.uri);
                    request.apply(RequestOptions.bitmapTransform(new GaussianBlurTransform(context, strength)))
                            .into(new SimpleTarget<Drawable>(editController.photoEditView.getWidth(), editController.photoEditView.getHeight()) {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    Logger2.logInfo("width:" + resource.getIntrinsicWidth() + ",height:" + resource.getIntrinsicHeight());
                                    editController.setViewBackground(resource);
                                }
                            });
                }
                // The sticker scale shrinks immediately, even though the other-image branch sets
                // its background only later.
                editController.shrinkStickerScale();
                break;
            case 2:
                editController.shrinkStickerScale();
                int[] colors = currentItem.selection.indices;
                // Two or more colors give a top-to-bottom gradient, e.g. {RED, BLUE} runs from red
                // at the top to blue at the bottom; a single color is a solid fill. setIndices
                // selects index 2 only with a non-empty array, so colors[0] exists for arrays it
                // stored.
                if (colors.length > 1) {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    editController.setViewBackground(gd);
                } else {
                    editController.setViewBackgroundColor(colors[0]);
                }
                break;
            default:
                break;
        }
    }
}
