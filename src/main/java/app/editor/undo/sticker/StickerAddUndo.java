/*
 * Undo step for adding a sticker or text chartlet. Redo adds a stored copy to StickerEditHelper
 * and posts a StickerState with code 6, then a ChartletState with code 4. Undo deletes the copy
 * and posts a ChartletState with code 3.
 */
package app.editor.undo.sticker;

import app.core.AppContext;
import app.edit.event.ChartletState;
import app.edit.event.StickerState;
import app.editor.effect.StickerEditHelper;
import app.editor.sticker2.Sticker;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class StickerAddUndo extends StickerUndoAction {

    public StickerAddUndo(VEChartletBean chartlet, Sticker sticker) {
        track = sticker;
        // Keeps its own copy of the chartlet and sets the copy's sticker id from the source, so
        // each replay addresses the same sticker.
        original = chartlet.copy();
        original.setStickerId(chartlet.getStickerId());
    }

    @Override
    public String describe() {
        // Text chartlets get the text label; every other type, and a null original, get the
        // sticker label.
        int resId = original != null && original.type == VEChartletBean.ChartletType.TEXT ? R.string.txt_text : R.string.txt_sticker;
        return AppContext.getContext().getString(resId);
    }

    @Override
    public boolean redo() {
        StickerEditHelper.getInstance().addSticker(original);
        StickerState nextState = new StickerState(6);
        nextState.setSticker(track);
        nextState.setChartlet(original);
        EventBus.getDefault().post(nextState);

        ChartletState finalState = new ChartletState(4);
        finalState.setFirst(original);
        EventBus.getDefault().post(finalState);
        return true;
    }

    @Override
    public boolean undo() {
        StickerEditHelper.getInstance().deleteSticker(original);
        ChartletState nextState = new ChartletState(3);
        nextState.setFirst(original);
        EventBus.getDefault().post(nextState);
        return true;
    }
}
