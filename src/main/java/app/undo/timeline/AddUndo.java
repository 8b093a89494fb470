/*
 * Undoes and redoes inserting an array of clips into the timeline through the TimelineClipManager
 * singleton.
 */
package app.undo.timeline;

import app.core.AppContext;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;

import com.trailblazer.supercut.R;

public class AddUndo extends TimelineUndo {
    public TrackClip[] addedClips;

    public AddUndo(TrackClip[] addedClips, int index) {
        this.addedClips = addedClips;
        this.index = index;
    }

    @Override
    public boolean redo() {
        // Clips go in at index + 1, so index 2 inserts them at 3; undo removes the same objects,
        // not a position.
        TimelineClipManager.getInstance().addClips(addedClips, index + 1);
        return true;
    }

    @Override
    public boolean undo() {
        TimelineClipManager.getInstance().deleteClips(addedClips);
        return true;
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.txt_video);
    }
}
