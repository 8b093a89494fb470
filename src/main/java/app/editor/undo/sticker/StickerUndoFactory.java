/*
 * Builds the undo step that matches a sticker action type, passing on only the arguments that step
 * needs.
 */
package app.editor.undo.sticker;

import app.edit.history.UndoableOp;
import app.editor.sticker2.Sticker;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;

public class StickerUndoFactory {

    public enum StickerActionType {
        ADD,
        DELETE,
        SPLIT,
        CHARLETEDIT,
        STICKEREDIT;
    }

    public static UndoableOp create(StickerActionType type, VEChartletBean chartlet, VEChartletBean editedChartlet, VEChartletBean[] splits, Sticker track) {
        // editedChartlet is read only for CHARLETEDIT and splits only for SPLIT. STICKEREDIT falls
        // through to default, so it and any unlisted type yield null.
        switch (type) {
            case ADD:
                return new StickerAddUndo(chartlet, track);
            case DELETE:
                return new StickerDeleteUndo(chartlet, track);
            case SPLIT:
                return new StickerSplitUndo(chartlet, splits, track);
            case CHARLETEDIT://贴纸编辑
                return new StickerEditUndoAction(chartlet, editedChartlet);
            default:
                return null;
        }
    }
}
