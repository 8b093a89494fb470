package app.editor.draft.model;

import android.text.Layout;

import app.editor.sticker2.StickerState;
import app.editor.effect.StickerEditHelper;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sticker and text overlays, one OverlayDraft per sticker, kept as JSON in entity.sticker.
 */
public class StickerDraft implements DraftPart {

    public List<OverlayDraft> items = new ArrayList<>();


    /**
     * Inverse of OverlayDraft.toAlignment: NORMAL 0, CENTER 1, OPPOSITE 2. The argument must be
     * non-null, since a switch on a null enum throws NullPointerException.
     */
    public final int alignmentToInt(Layout.Alignment alignment) {
        switch (alignment) {
            case ALIGN_NORMAL:
                return 0;
            case ALIGN_CENTER:
                return 1;
            case ALIGN_OPPOSITE:
                return 2;
            default:
                return 0;
        }
    }


    public void load(VideoDraftEntity entity) {
        items = GsonHolder.getGson().fromJson(entity.sticker, StickerDraft.class).items;
    }

    public void save(VideoDraftEntity entity) {
        Map<Long, StickerState> stickerModelMap = StickerEditHelper.getInstance().getStickerParams();
        // A missing or empty sticker map returns before clearing, so the previously saved items
        // are kept.
        if (stickerModelMap == null || stickerModelMap.isEmpty()) {
            return;
        }
        items.clear();
        for (Map.Entry<Long, StickerState> entry : stickerModelMap.entrySet()) {
            StickerState params = entry.getValue();
            // The sticker id links these parameters to their chartlet bean.
            long index = params.id;
            OverlayDraft sticker = new OverlayDraft();
            // Crossed pairs such as angle into positionX are undone by
            // OverlayDraft.toTimelineItem. Keep both mappings in sync.
            sticker.positionX = params.angle;
            sticker.positionY = params.opacity;
            sticker.width = params.width;
            sticker.height = params.height;
            sticker.rotation = params.stickerX;
            sticker.opacity = params.stickerY;
            sticker.startTime = params.createTime;
            sticker.endTime = params.updateTime;
            sticker.label = params.path;
            sticker.scaleX = params.pivotX;
            sticker.scaleY = params.pivotY;
            sticker.matrix = params.matrixValues;
            VEChartletBean chartletBean = StickerEditHelper.getInstance().getStickerById(index);
            TextStickerEntity textEntity = null;
            // Bounds, width, row and text style are taken only when the bean has a back rect.
            // Otherwise groupPosition stays -1.
            if (chartletBean != null && chartletBean.getBackRectF() != null) {
                sticker.left = chartletBean.getBackRectF().left;
                sticker.right = chartletBean.getBackRectF().right;
                sticker.top = chartletBean.getBackRectF().top;
                sticker.bottom = chartletBean.getBackRectF().bottom;
                sticker.chartletWidth = chartletBean.getChartleWidth();
                sticker.groupPosition = StickerEditHelper.getInstance().findRowIndex(chartletBean.getStickerId());
                textEntity = chartletBean.getTextEntity();
            }

            StickerModel model = params.model;
            if (model != null) {
                sticker.text = model.mText;
                sticker.staticPath = model.mStaticPath;
                sticker.gifPath = model.mGifPath;
                sticker.dynamicPath = model.mDynamicPath;
                sticker.isGif = model.isGif;
                sticker.stickerType = model.stickerType.type;
            }


            // Applied after the model, so the text entity's text overrides model.mText.
            if (textEntity != null) {
                sticker.text = textEntity.text;
                sticker.textColor = textEntity.textColor;
                sticker.textOpacity = textEntity.textOpacity;
                sticker.shadowRadius = textEntity.shadowRadius;
                sticker.shadowColor = textEntity.shadowColor;
                sticker.borderColor = textEntity.borderColor;
                sticker.borderSize = textEntity.borderSize;
                sticker.fontId = textEntity.fontId;
                sticker.backgroundType = textEntity.backgroundType;
                sticker.size = textEntity.size;
                sticker.backgroundColor = textEntity.backgroundColor;
                sticker.backgroundShape = textEntity.backgroundShape;
                sticker.lineSpace = textEntity.lineSpace;
                sticker.letterSpace = textEntity.letterSpace;
                sticker.alignment = alignmentToInt(textEntity.alignment);
            }

            items.add(sticker);


        }
    }

    public void clear() {
        items.clear();
    }

}
