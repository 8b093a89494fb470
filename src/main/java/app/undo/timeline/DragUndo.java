package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Replaces the clip at a fixed index with its before or after version. The clip count stays the
 * same.
 */
public class DragUndo extends TimelineUndo {

    public DragUndo(TrackClip before, TrackClip after, int index) {
        this.clip = before;
        this.otherClip = after;
        this.index = index;
    }

    public final void moveClip(TrackClip target) {
        TimelineClipManager.getInstance().replaceClip(target, index);
        EventBus.getDefault().post(new ChartletState(1));
    }

    @Override
    public boolean redo() {
        moveClip(otherClip);
        return true;
    }

    @Override
    public boolean undo() {
        moveClip(clip);
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.ve_trim);
    }
}
