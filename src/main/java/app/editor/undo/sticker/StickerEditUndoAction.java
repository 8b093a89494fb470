/*
 * Undo step for editing a chartlet that switches between the before and after versions by posting
 * a ChartletState with code 5 through applyChartlet.
 */
package app.editor.undo.sticker;

import app.core.AppContext;
import app.edit.event.ChartletState;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class StickerEditUndoAction extends StickerUndoAction {

    public StickerEditUndoAction(VEChartletBean original, VEChartletBean edited) {
        // original is kept as passed, while edited is copied and its sticker id is carried over to
        // the copy.
        this.original = original;
        this.edited = edited.copy();
        this.edited.setStickerId(edited.getStickerId());
    }

    public final void applyChartlet(VEChartletBean cur, VEChartletBean dest) {
        // cur goes in the third slot and dest in the second; redo passes original then edited, and
        // undo passes them the other way round.
        ChartletState oldState = new ChartletState(5);
        oldState.setThird(cur);
        oldState.setSecond(dest);
        EventBus.getDefault().post(oldState);
    }

    @Override
    public boolean redo() {
        applyChartlet(original, edited);
        return true;
    }

    @Override
    public boolean undo() {
        applyChartlet(edited, original);
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_sticker_edit);
    }

}
