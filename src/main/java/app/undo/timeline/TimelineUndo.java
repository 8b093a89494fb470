/*
 * Shared fields for the timeline operations; each subclass sets only the subset its own undo and
 * redo read.
 */
package app.undo.timeline;

import app.edit.history.UndoableOp;
import app.editor.thumbnail.TrackClip;

import java.util.List;

public abstract class TimelineUndo implements UndoableOp {
    public int index;
    public TrackClip clip;
    public TrackClip otherClip;
    public TrackClip[] clips;
    public List<TrackClip> clipsBefore;
    public List<TrackClip> clipsAfter;
}
