package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class CopyUndo extends TimelineUndo {

    public CopyUndo(TrackClip before, TrackClip after) {
        this.clip = before;
        this.otherClip = after;
    }

    @Override
    public boolean redo() {
        // Each redo makes a fresh duplicate and keeps it in otherClip, so the next undo removes
        // that copy and not the source clip.
        this.otherClip = TimelineClipManager.getInstance().duplicateClip(clip);
        EventBus.getDefault().post(new ChartletState(1));
        return true;
    }

    @Override
    public boolean undo() {
        TimelineClipManager.getInstance().removeClip(otherClip);
        EventBus.getDefault().post(new ChartletState(1));
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_copy);
    }
}
