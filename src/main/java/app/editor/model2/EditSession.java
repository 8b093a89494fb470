/*
 * Holds the state of one image edit: the working and original bitmaps, a pending transform matrix,
 * adjustment models, the chosen LUT, effect, frame, ratio, crop and overlay, and text sticker
 * entities keyed by sticker. The constructor reads only the image bounds from the Uri to fix width
 * and height, scaled down to fit the screen, and builds the crop parameters from them. The bitmap
 * itself must be supplied later through setBitmap before the flip and rotate methods run, since
 * they read it.
 */
package app.editor.model2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;

import app.core.AppContext;
import app.editor.element.ElementType;
import app.editor.model.AdjustItem;
import app.log.Logger2;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.AdjustModel;
import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.model.FrameModel;
import com.syrovio.editor.editor.model.LutFilterModel;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.work.photoedit.model.CropParam;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditSession {
    /**
     * This is the display size chosen in the constructor, not the decoded pixel size, and it stays
     * fixed for the session.
     */
    public final int width;
    public final int height;
    public List<AdjustModel> adjustments;
    public Bitmap bitmap;
    /**
     * Only setBitmap sets this field; flips and rotation replace bitmap alone, so originalBitmap
     * keeps the image as it was handed in.
     */
    public Bitmap originalBitmap;
    public Matrix transform;
    /**
     * Insertion order is kept, which getLastStickerEntity relies on; putting an existing sticker
     * again keeps its original position.
     */
    public LinkedHashMap<TextSticker, TextStickerEntity> stickerEntities;
    public SelectionState selection;
    public Ratio ratio = new Ratio();
    public CropParam cropParam;
    public FrameModel frame;
    public Uri uri;
    public LutFilterModel lut;
    public EffectModel effect;
    public ElementType overlay;

    public EditSession(Uri uri, Context context) {
        this.transform = new Matrix();
        this.stickerEntities = new LinkedHashMap<>();
        this.uri = uri;
        this.selection = new SelectionState();
        // Screen size is read from the application context's display metrics, not from the context
        // passed in.
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
        initAdjustments();
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds decodes only the header, filling outWidth and outHeight without
            // allocating pixels; the returned bitmap is null and discarded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, new Rect(), options);
            // Non-positive bounds mean the stream could not be decoded; the IOException is caught
            // below and rethrown with the Uri.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("Unable to decode image bounds");
            }
            // If either side reaches the screen size, both sides are scaled by the smaller ratio,
            // keeping the aspect ratio. For a 4000x3000 image on a 1080x2340 screen, the ratios
            // are 0.27 and 0.78, so t is 0.27 and the result is 1080x810; the int cast truncates.
            if (options.outWidth >= screenWidth || options.outHeight >= screenHeight) {
                float t = screenWidth / options.outWidth;
                if (screenHeight / options.outHeight < t) {
                    t = screenHeight / options.outHeight;
                }
                width = (int) (options.outWidth * t);
                height = (int) (options.outHeight * t);
            } else {
                width = options.outWidth;
                height = options.outHeight;
            }
            // Crop parameters are built from the scaled size, not the file's pixel size.
            cropParam = new CropParam(uri, width, height);
            Logger2.logInfo("editor","parse size = " + width + "," + height);
        } catch (Exception e) {
            throw new RuntimeException("Failed to get bitmap size: " + uri + "\r\n" + e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setCropParam(CropParam cropParam) {
        this.cropParam = cropParam;
    }

    public SelectionState getSelection() {
        return selection;
    }

    public void setOverlay(ElementType overlay) {
        this.overlay = overlay;
    }

    public FrameModel getFrame() {
        return frame;
    }

    public ElementType getOverlay() {
        return overlay;
    }

    public Ratio getRatio() {
        return ratio;
    }

    /**
     * Walks all values and keeps the last, which is the most recently inserted entity; returns
     * null when there are none.
     */
    public TextStickerEntity getLastStickerEntity() {
        TextStickerEntity entity = null;
        for (TextStickerEntity textStickerEntity : stickerEntities.values()) {
            entity = textStickerEntity;
        }
        return entity;
    }

    /**
     * True only when no LUT and no effect are set and every adjuster reports isAtInitial; frame,
     * crop, ratio, overlay and stickers are not checked.
     */
    public boolean isUnadjusted() {
        boolean result = lut == null && effect == null;
        if (result) {
            for (AdjustModel adjust : adjustments) {
                if (!adjust.adjuster.isAtInitial()) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * createBitmap lays the mirrored pixels into a new bitmap of the transformed bounds, so
     * scaling about the origin needs no translate; bitmap must already be set.
     */
    public void flipHorizontal() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Builds one AdjustModel per AdjustItem constant, in declaration order, replacing any earlier
     * list.
     */
    public final void initAdjustments() {
        adjustments = new ArrayList<>();
        for (AdjustItem type : AdjustItem.values()) {
            AdjustModel item = new AdjustModel(type);
            adjustments.add(item);
        }
    }

    public boolean hasOverlay() {
        return overlay != null;
    }

    /**
     * Resets each model in place, keeping the same list and objects, unlike initAdjustments.
     */
    public void resetAdjustments() {
        for (int i = 0; i < adjustments.size(); i++) {
            AdjustModel adjust = adjustments.get(i);
            adjust.reset();
        }
    }

    /**
     * Returns a copy and resets the stored matrix to identity, so each accumulated transform is
     * handed out once.
     */
    public Matrix takeTransform() {
        Matrix matrix = new Matrix(transform);
        transform.reset();
        return matrix;
    }

    public void flipVertical() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.originalBitmap = bitmap;
    }

    public void removeOverlay(ElementType overlay) {
        this.overlay = null;
    }

    public CropParam getCropParam() {
        return cropParam;
    }

    public void removeStickerEntity(TextSticker textSticker) {
        stickerEntities.remove(textSticker);
    }

    public void setFrame(FrameModel frame) {
        this.frame = frame;
    }

    public void setLut(LutFilterModel lut) {
        this.lut = lut;
    }

    public void setEffect(EffectModel effect) {
        this.effect = effect;
    }

    public void resetOverlay(ElementType overlay) {
        this.overlay = null;
    }

    public void setRatio(Ratio ratio) {
        this.ratio = ratio;
    }

    /**
     * A 90-degree turn swaps the output size, so 1080x810 becomes 810x1080; the width and height
     * fields are not updated.
     */
    public void rotate90() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Copies the values into the held matrix, so later changes to the caller's matrix don't reach
     * the session.
     */
    public void setTransform(Matrix matrix) {
        this.transform.set(matrix);
    }

    public void putStickerEntity(TextSticker textSticker, TextStickerEntity entity) {
        stickerEntities.put(textSticker, entity);
    }

    public TextStickerEntity getStickerEntity(TextSticker textSticker) {
        return stickerEntities.get(textSticker);
    }
}
