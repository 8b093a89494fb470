package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class CutUndo extends TimelineUndo {

    public CutUndo(TrackClip clip, TrackClip[] clips, int index) {
        this.clip = clip;
        this.clips = clips;
        this.index = index;
    }

    @Override
    public boolean redo() {
        TimelineClipManager.getInstance().insertClips(clips, index);
        TimelineClipManager.getInstance().removeClip(clip);
        EventBus.getDefault().post(new ChartletState(2));
        return true;
    }

    @Override
    public boolean undo() {
        // Puts the original back at index, ahead of the two parts.
        TimelineClipManager.getInstance().insertAndAttach(clip, index);
        // With the original at index, the second part sits at index + 2. That clip replaces
        // clips[1] so removeClips targets the current object. The replaced array is also what the
        // next redo inserts.
        TrackClip tail = TimelineClipManager.getInstance().getClipAt(index + 2);
        if (tail != null) {
            clips[1] = tail;
        }
        TimelineClipManager.getInstance().removeClips(clips);
        EventBus.getDefault().post(new ChartletState(2));
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_cut);
    }
}
