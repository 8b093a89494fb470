/*
 * Removes one clip from the timeline and reinserts it at the index it held.
 */
package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.edit.event.ChartletState;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class DeleteUndo extends TimelineUndo {

    /**
     * index must be the clip's position before deletion, since undo passes it straight to addClip.
     */
    public DeleteUndo(TrackClip clip, int index) {
        this.clip = clip;
        this.index = index;
    }

    @Override
    public boolean redo() {
        // Deletes by object reference, so the instance kept here is the one undo later reinserts.
        TimelineClipManager.getInstance().deleteClip(clip);
        return true;
    }

    @Override
    public boolean undo() {
        // Undo reinserts at the saved index and posts code 1.
        TimelineClipManager.getInstance().addClip(clip, index);
        EventBus.getDefault().post(new ChartletState(1));
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_delete);
    }
}
