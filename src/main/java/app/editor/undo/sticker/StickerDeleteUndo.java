/*
 * Undo step for deleting a sticker chartlet, the mirror of the add step. Redo deletes a stored
 * copy and posts a ChartletState with code 3. Undo adds the copy back and posts a StickerState
 * with code 6, then a ChartletState with code 4.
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

public class StickerDeleteUndo extends StickerUndoAction {

    public StickerDeleteUndo(VEChartletBean chartlet, Sticker sticker) {
        track = sticker;
        // The copy takes the source's sticker id, so a restored sticker keeps the id it had before
        // the deletion.
        original = chartlet.copy();
        original.setStickerId(chartlet.getStickerId());
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_delete);
    }

    @Override
    public boolean redo() {
        StickerEditHelper.getInstance().deleteSticker(original);
        ChartletState nextState = new ChartletState(3);
        nextState.setFirst(original);
        EventBus.getDefault().post(nextState);
        return true;
    }

    @Override
    public boolean undo() {
        StickerEditHelper.getInstance().addSticker(original);
        // The StickerState carries the Sticker track that was passed at construction.
        StickerState nextState = new StickerState(6);
        nextState.setSticker(track);
        nextState.setChartlet(original);
        EventBus.getDefault().post(nextState);

        ChartletState finalState = new ChartletState(4);
        finalState.setFirst(original);
        EventBus.getDefault().post(finalState);
        return true;
    }
}
