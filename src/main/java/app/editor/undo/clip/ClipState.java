/*
 * Snapshot of one clip's track properties used by the clip undo history: its id, mirror style,
 * visibility, lock and mute flags, and an attached track clip.
 */
package app.editor.undo.clip;

import app.edit.event.TrackHolder;
import app.editor.thumbnail.TrackClip;

public class ClipState {

    /**
     * -1 means no id, and both the history and the undo code branch on this value.
     */
    public int clipId = -1;
    public TrackHolder.MirrorMode style;
    public boolean visible = false;
    public boolean locked = false;
    public boolean muted = false;
    public int trackIndex;

    public TrackClip extra;

    public ClipState(TrackHolder.MirrorMode style, boolean visible, int trackIndex, int id, TrackClip extra) {
        this.visible = visible;
        this.trackIndex = trackIndex;
        this.style = style;
        this.clipId = id;
        this.extra = extra;

    }

    /**
     * Equality ignores extra and compares styles by getValue, so two snapshots of the same clip
     * with equal settings match even if their TrackClip objects differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        boolean equal = false;
        ClipState other = (ClipState) obj;
        if (other.clipId == clipId &&
                other.style.getValue() == style.getValue()
                && other.trackIndex == trackIndex
                && other.visible == visible
                && other.locked == locked
                && other.muted == muted) {
            equal = true;
        }
        return equal;
    }

    /**
     * Leaves clipId at -1 and extra null, so snapshots built here take the no-id branch in
     * ClipUndoAction.
     */
    public ClipState(TrackHolder.MirrorMode style, boolean locked, boolean muted, int trackIndex) {
        this.locked = locked;
        this.muted = muted;
        this.trackIndex = trackIndex;
        this.style = style;
    }
}
