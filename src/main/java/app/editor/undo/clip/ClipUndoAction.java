package app.editor.undo.clip;

import app.core.AppContext;
import app.edit.event.TrackHolder;
import app.edit.history.UndoableOp;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ClipUndoAction implements UndoableOp {

    public ClipState oldClip;
    public ClipState newClip;

    /**
     * Holds the shared history list itself, so later changes to that list show up here.
     */
    public List<ClipState> clips = ClipHistory.getInstance().getClips();

    public long position;

    /**
     * Takes the new value first and the old value second.
     */
    public ClipUndoAction(ClipState newValue, ClipState oldValue, long position) {
        this.newClip = newValue;
        this.oldClip = oldValue;
        this.position = position;
    }

    public static ClipUndoAction create(ClipState newValue, ClipState oldValue, long position) {
        return new ClipUndoAction(newValue, oldValue, position);
    }

    @Override
    public boolean redo() {
        // An id of -1 is the ClipState default and means no id was assigned.
        if (oldClip.clipId == -1) {
            TrackHolder holder = new TrackHolder(1);
            holder.setClipState(oldClip);
            EventBus.getDefault().post(holder);
        } else {
            TrackHolder holder = new TrackHolder(4);
            // visible is cleared on the stored state itself before it is posted and put back into
            // the history.
            oldClip.visible = false;
            holder.setClipState(oldClip);
            holder.setTrackInfo(oldClip.extra);
            EventBus.getDefault().post(holder);
            ClipHistory.getInstance().addClip(oldClip);
        }

        return true;
    }

    @Override
    public boolean undo() {
        if (newClip.clipId == -1) {
            // Every clip in the shared history is marked invisible and posted one by one. With an
            // empty history, a single holder without a clip state is posted instead.
            if (!clips.isEmpty()) {
                for (ClipState state : clips) {
                    TrackHolder holder = new TrackHolder(2);
                    state.visible = false;
                    holder.setClipState(state);
                    EventBus.getDefault().post(holder);
                }

            } else {
                TrackHolder holder = new TrackHolder(3);
                EventBus.getDefault().post(holder);
            }

        } else {
            TrackHolder holder = new TrackHolder(4);
            newClip.visible = false;
            holder.setClipState(newClip);
            holder.setTrackInfo(newClip.extra);
            // position is passed to removeClip, which compares it against clipId.
            ClipHistory.getInstance().removeClip(position);
            EventBus.getDefault().post(holder);
        }

        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_rotate);
    }
}
