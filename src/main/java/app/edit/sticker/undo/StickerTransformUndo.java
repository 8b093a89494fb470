/*
 * Records one sticker transform edit as an undoable operation, holding the new and old
 * TransitionHolder plus a copy of the history list taken at construction. redo and undo pick a
 * branch from the enabled flags of the two records. Enabled records are applied to every clip
 * through VideoTimelineManager and announced by posting on EventBus a TrackState built with 10 and
 * the transition type. When undo finds the old record disabled, it drops the new record from both
 * the history and the timeline. describe returns a label from the app resources.
 */
package app.edit.sticker.undo;

import app.core.AppContext;
import app.edit.TransitionHolder;
import app.edit.event.TrackState;
import app.edit.history.UndoableOp;
import app.edit.timeline.VideoTimelineManager;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StickerTransformUndo implements UndoableOp {
    public TransitionHolder newRecord;
    public TransitionHolder oldRecord;

    public List<TransitionHolder> savedRecords;


    /**
     * savedRecords is a copy of the history's list. Records saved or removed after this
     * point do not change what undo will replay.
     */
    public StickerTransformUndo(TransitionHolder newRecord, TransitionHolder oldRecord) {
        // The copy is shallow: the holders are shared with the history, so later changes to a
        // holder's own fields are still seen here.
        savedRecords = new ArrayList<>(StickerTransformHistory.getInstance().getRecords());
        this.newRecord = newRecord;
        this.oldRecord = oldRecord;
    }

    public static StickerTransformUndo create(TransitionHolder newRecord, TransitionHolder oldRecord) {
        return new StickerTransformUndo(newRecord, oldRecord);
    }

    @Override
    public boolean redo() {
        // oldRecord wins when enabled and is applied to all clips without clearing first.
        // Otherwise an enabled newRecord clears all transitions before being applied to all. When
        // neither is enabled, only the old transition is put back at its own index.
        if (oldRecord.enabled) {
            VideoTimelineManager.getInstance().applyTransitionToAll(oldRecord);
            TrackState trackState = new TrackState(10);
            trackState.setEnd(oldRecord.transition.getType());
            EventBus.getDefault().post(trackState);
        } else if (newRecord.enabled) {
            VideoTimelineManager.getInstance().clearVideoTransitions();
            VideoTimelineManager.getInstance().applyTransitionToAll(newRecord);
            TrackState trackState = new TrackState(10);
            trackState.setEnd(newRecord.transition.getType());
            EventBus.getDefault().post(trackState);
        } else {
            VideoTimelineManager.getInstance().applyTransition(oldRecord.transition, oldRecord.index);
        }
        return true;
    }

    @Override
    public boolean undo() {
        // When both records are enabled, undo clears and reapplies newRecord to all clips, the
        // same steps as redo's second branch.
        if (oldRecord.enabled) {
            if (newRecord.enabled) {
                VideoTimelineManager.getInstance().clearVideoTransitions();
                VideoTimelineManager.getInstance().applyTransitionToAll(newRecord);
                TrackState trackState = new TrackState(10);
                trackState.setEnd(newRecord.transition.getType());
                EventBus.getDefault().post(trackState);
            } else {
                // This rebuilds the timeline from the snapshot: with saved records at indexes 2
                // and 4, transitions are cleared, then record 2's transition goes to index 2 and
                // record 4's to index 4. An empty snapshot only clears transitions and posts a
                // TrackState built with 11.
                if (!savedRecords.isEmpty()) {
                    VideoTimelineManager.getInstance().clearVideoTransitions();
                    for (TransitionHolder record : savedRecords) {
                        VideoTimelineManager.getInstance().applyTransition(record.transition, record.index);
                    }
                } else {
                    VideoTimelineManager.getInstance().clearVideoTransitions();
                    TrackState trackState = new TrackState(11);
                    EventBus.getDefault().post(trackState);
                }
            }
        } else {
            // Removing from the history does not change savedRecords, since that is a separate
            // copy. An index of -1 is ignored by the history but still passed to
            // removeTransition.
            StickerTransformHistory.getInstance().removeById(newRecord.index);
            VideoTimelineManager.getInstance().removeTransition(newRecord.index);
        }
        return true;
    }

    @Override
    public String describe() {
        // The label comes from the application context, so it follows the current locale.
        return AppContext.getContext().getString(R.string.undo_sticker_trans);
    }
}
