package app.undo.timeline;

import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Reorders by swapping in a whole clip-list snapshot taken before or after the drag.
 */
public class ListDragUndo extends TimelineUndo {
    public ListDragUndo(List<TrackClip> before, List<TrackClip> after) {
        this.clipsBefore = before;
        this.clipsAfter = after;
    }

    public final void applyList(List<TrackClip> list) {
        // The list is set before syncTrack runs, and the state is posted only after both.
        TimelineClipManager.getInstance().setClips(list);
        TimelineClipManager.getInstance().syncTrack();
        ChartletState state = new ChartletState(6);
        EventBus.getDefault().post(state);
    }

    @Override
    public boolean redo() {
        applyList(clipsAfter);
        return true;
    }

    @Override
    public boolean undo() {
        applyList(clipsBefore);
        return true;
    }

    @Override
    public String describe() {
        return "视频拖拽";
    }
}
