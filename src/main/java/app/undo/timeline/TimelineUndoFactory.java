/*
 * Builds the timeline undo operation matching an action type, taking from the shared arguments
 * only what that operation needs.
 */
package app.undo.timeline;

import app.edit.history.UndoableOp;
import app.editor.thumbnail.TrackClip;

import java.util.List;

public class TimelineUndoFactory {
    public enum ActionType {
        ADD, DELETE, SPLIT, COPY, CUT, TRIM, DRAG
    }

    /**
     * before is the original clip, after the changed one, parts the clips produced or added, index
     * the position; for example DELETE reads only before and index.
     */
    public static UndoableOp create(ActionType type, TrackClip before, TrackClip after, TrackClip[] parts, int index) {
        UndoableOp op = null;
        switch (type) {
            case TRIM:
                op = new TrimUndo(before, after, index);
                break;
            case CUT:
                op = new CutUndo(before, parts, index);
                break;
            case DELETE:
                op = new DeleteUndo(before, index);
                break;
            case SPLIT:
                op = new SplitUndo(before, parts, index);
                break;
            case COPY:
                op = new CopyUndo(before, after);
                break;
            case ADD:
                op = new AddUndo(parts, index);
                break;
            case DRAG:
                op = new DragUndo(before, after, index);
                break;
            // Every ActionType constant has a case, so op stays null only for a constant without
            // one; a null type throws NullPointerException at the switch.
            default:
        }

        return op;
    }

    public static ListDragUndo createListDrag(List<TrackClip> before, List<TrackClip> after) {
        return new ListDragUndo(before, after);
    }
}
