package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class DeleteUndo extends TimelineUndo {

    public DeleteUndo(TrackClip clip, int index) {
        this.clip = clip;
        this.index = index;
    }

    @Override
    public boolean redo() {
        TimelineClipManager.getInstance().removeClip(clip);
        ChartletState result = new ChartletState(7);
        // The index sent is read from the clip after removeClip, not taken from the stored index.
        result.setIndex(clip.getClipIndex());
        EventBus.getDefault().post(result);
        return true;
    }

    @Override
    public boolean undo() {
        // Undo reinserts at the saved index and posts code 1, not the 7 used by redo.
        TimelineClipManager.getInstance().insertAndAttach(clip, index);
        EventBus.getDefault().post(new ChartletState(1));
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_delete);
    }
}
