package app.undo.canvas;

import app.core.AppContext;
import app.edit.event.EditorState;
import app.edit.history.UndoableOp;
import app.edit.timeline.MediaFileStore;

import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Swaps the canvas ratio between its values before and after the edit.
 */
public class CanvasRatioUndo implements UndoableOp {
    public Ratio before;
    public Ratio after;

    public CanvasRatioUndo(Ratio before, Ratio after) {
        this.before = before;
        this.after = after;
    }

    public static CanvasRatioUndo create(Ratio before, Ratio after) {
        return new CanvasRatioUndo(before, after);
    }

    @Override
    public boolean redo() {
        applyRatio(after);
        return true;
    }

    @Override
    public boolean undo() {
        applyRatio(before);
        return true;
    }

    public final void applyRatio(Ratio ratio) {
        EditorState state = new EditorState(1);
        state.setRatio(ratio);
        // The store and the posted state get the same ratio. Undo and redo differ only in which
        // ratio is passed.
        MediaFileStore.getInstance().setRatio(ratio);
        EventBus.getDefault().post(state);
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_canvas);
    }
}
