package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Swaps the clip at index between its before and after versions. The clip count stays the same,
 * and code 1 is posted either way.
 */
public class TrimUndo extends TimelineUndo {

    public TrimUndo(TrackClip before, TrackClip after, int index) {
        this.clip = before;
        this.otherClip = after;
        this.index = index;
    }

    @Override
    public boolean redo() {
        TimelineClipManager.getInstance().replaceClip(otherClip, index);
        EventBus.getDefault().post(new ChartletState(1));
        return true;
    }

    @Override
    public boolean undo() {
        TimelineClipManager.getInstance().replaceClip(clip, index);
        EventBus.getDefault().post(new ChartletState(1));
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_trim);
    }
}
