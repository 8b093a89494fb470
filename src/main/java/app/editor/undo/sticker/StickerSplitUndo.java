/*
 * Undo step for splitting one sticker chartlet into several pieces. Redo deletes a copy of the
 * original, posts a ChartletState with code 3 and adds the pieces to the given Sticker track. Undo
 * deletes the pieces, adds the original back and posts a StickerState with code 6, then a
 * ChartletState with code 4.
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

public class StickerSplitUndo extends StickerUndoAction {

    public StickerSplitUndo(VEChartletBean chartlet, VEChartletBean[] splits, Sticker sticker) {
        track = sticker;
        original = chartlet.copy();
        original.setStickerId(chartlet.getStickerId());
        // pieces is the caller's array itself, so the loop below also replaces the caller's
        // elements with the copies.
        pieces = splits;
        // Replace each piece with a copy that keeps its sticker id
        for (int i = 0; i < pieces.length; i++) {
            VEChartletBean chartletBean = pieces[i].copy();
            chartletBean.setStickerId(pieces[i].getStickerId());
            pieces[i] = chartletBean;
        }
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_split);
    }

    @Override
    public boolean redo() {
        StickerEditHelper.getInstance().deleteSticker(original);
        ChartletState nextState = new ChartletState(3);
        nextState.setFirst(original);
        EventBus.getDefault().post(nextState);

        // For the pieces only the helper is called; this class posts no event for them.
        StickerEditHelper.getInstance().addStickers(pieces, track);
        return true;
    }

    @Override
    public boolean undo() {
        // Undo runs redo's steps in reverse order: the pieces are removed before the original is
        // added back.
        StickerEditHelper.getInstance().deleteStickers(pieces);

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
}
