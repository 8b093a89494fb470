/*
 * Flat record of one sticker or text overlay as stored in a draft. StickerDraft.save fills it, and
 * on restore it is turned back into editor objects. toTimelineItem rebuilds the StickerState
 * transform, and toStickerModel rebuilds the content model. toChartletBean rebuilds the timeline
 * bean, and for text stickers it also calls toTextEntity to rebuild the styling and hand the font
 * id on for lookup.
 */
package app.editor.draft.model;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.Layout;

import app.core.AppContext;
import app.editor.sticker2.StickerState;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;

public class OverlayDraft {

    public long startTime;

    public long endTime;

    /**
     * -1 means no row index was saved, and toChartletBean then leaves the bean's own groupPosition
     * in place.
     */
    public int groupPosition = -1;

    /**
     * StickerDraft.save replaces this array with the state's matrixValues, so the nine-slot
     * default remains only when nothing replaced it.
     */
    public float[] matrix = new float[9];

    /**
     * Field names do not match their sources. StickerDraft.save stores angle in positionX, opacity
     * in positionY, stickerX in rotation, stickerY in opacity, and pivotX/pivotY in scaleX/scaleY;
     * toTimelineItem reverses the same pairing.
     */
    public float positionX;
    public float positionY;
    public float width;
    public float height;
    public float rotation;
    public float opacity;
    public float scaleX;
    public float scaleY;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public String text;
    public String staticPath;
    public String dynamicPath;
    public String gifPath;
    public boolean isGif;
    public int stickerType;
    public String label;
    public float chartletWidth;

    /**
     * Text styling copied from a TextStickerEntity; the non-zero defaults (opacity 255, size 20,
     * shape -1) remain when the sticker had no text entity.
     */
    public int textColor;
    public int textOpacity = 255;
    public float shadowRadius = 0;
    public int shadowColor;
    public int borderColor;
    public float borderSize = 0;
    public long fontId;
    public int backgroundType;
    public int size = 20;
    public int backgroundColor;
    public int backgroundShape = -1;
    /**
     * Stored as 0, 1 or 2 by StickerDraft.alignmentToInt and mapped back by toAlignment.
     */
    public int alignment;
    public float lineSpace;
    public float letterSpace;

    /**
     * Inverse of StickerDraft.alignmentToInt; any value outside 0 to 2 falls back to ALIGN_NORMAL,
     * the same result as 0.
     */
    public final Layout.Alignment toAlignment(int alignment) {
        switch (alignment) {
            case 0:
                return Layout.Alignment.ALIGN_NORMAL;
            case 1:
                return Layout.Alignment.ALIGN_CENTER;
            case 2:
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }


    public StickerModel toStickerModel() {
        StickerModel.StickerType type = StickerModel.StickerType.getStickerType(this.stickerType);
        StickerModel model = new StickerModel();
        model.mText = this.text;
        model.mStaticPath = this.staticPath;
        model.mGifPath = this.gifPath;
        model.mDynamicPath = this.dynamicPath;
        model.isGif = this.isGif;
        model.stickerType = type;
        return model;


    }

    public TextStickerEntity toTextEntity() {
        TextStickerEntity entity = new TextStickerEntity();
        entity.text = this.text;
        entity.textColor = this.textColor;
        entity.textOpacity = this.textOpacity;
        entity.shadowRadius = this.shadowRadius;
        entity.shadowColor = this.shadowColor;
        entity.borderColor = this.borderColor;
        entity.borderSize = this.borderSize;
        entity.fontId = this.fontId;
        entity.backgroundType = this.backgroundType;
        entity.size = this.size;
        entity.backgroundColor = this.backgroundColor;
        entity.backgroundShape = this.backgroundShape;
        entity.lineSpace = this.lineSpace;
        entity.letterSpace = this.letterSpace;
        entity.alignment = toAlignment(this.alignment);

        // The entity is handed over with its fontId only after all styling fields are set, so the
        // font lookup sees the restored values.
        DatabaseManager.getInstance().getFontTypeFace(entity.fontId, entity);
        return entity;
    }


    public VEChartletBean toChartletBean() {
        StickerModel.StickerType type = StickerModel.StickerType.getStickerType(this.stickerType);
        VEChartletBean chartletBean = new VEChartletBean();
        chartletBean.startTime = this.startTime;
        chartletBean.endTime = this.endTime;
        chartletBean.setBackRectF(new RectF(left, top, right, bottom));
        chartletBean.setChartleWidth(chartletWidth);
        // Only a saved row index overrides the bean's default.
        if (this.groupPosition != -1) {
            chartletBean.groupPosition = groupPosition;
        }
        // A sticker type other than Image, Dynamic or Text leaves the bean's type, colour and
        // content unset.
        switch (type) {
            case Image:
            case Dynamic:
                chartletBean.type = VEChartletBean.ChartletType.IMAGE;
                chartletBean.backColor = AppContext.getContext().getResources().getColor(R.color.color_FFDA2D);

                // Glide loads the bitmap asynchronously, so the bean is returned with bitmap still
                // unset and the callback fills it in later.
                RequestBuilder<Bitmap> builder = (RequestBuilder) Glide.with(AppContext.getContext()).asBitmap().centerCrop();
                builder.load(staticPath);
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        chartletBean.bitmap = resource;
                    }
                });
                break;
            case Text:
                chartletBean.type = VEChartletBean.ChartletType.TEXT;
                chartletBean.backColor = AppContext.getContext().getResources().getColor(R.color.color_2DB3DC);
                chartletBean.text = this.text;
                chartletBean.textEntity = toTextEntity();
                break;
        }
        return chartletBean;
    }


    /**
     * The eleven fields set here mirror what StickerDraft.save read; matrix and stickerId are not
     * restored by this method.
     */
    public StickerState toTimelineItem() {
        StickerState item = new StickerState();
        item.opacity = positionY;
        item.createTime = startTime;
        item.updateTime = endTime;
        item.angle = positionX;
        item.width = width;
        item.height = height;
        item.stickerX = rotation;
        item.stickerY = opacity;
        item.path = label;
        item.pivotX = scaleX;
        item.pivotY = scaleY;
        return item;
    }


}
