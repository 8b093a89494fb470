/*
 * Records a background change from source to target for one clip id, with -1 standing for no
 * particular clip. Redo applies target; undo restores source for a clip, or for -1 reapplies every
 * stored per-clip background, or a default color config when none are stored. Per-clip changes are
 * also written into the BackgroundManager singleton, and every change reaches the editor as an
 * EditorState posted on the default EventBus.
 */
package app.undo.background;

import app.core.AppContext;
import app.edit.EditSequenceClip;
import app.background.BackgroundConfig;
import app.background.BackgroundConfig.BackgroundType;
import app.edit.event.EditorState;
import app.edit.history.UndoableOp;
import app.edit.timeline.VideoTimelineManager;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BackgroundUndo implements UndoableOp {
    public List<BackgroundEntry> entries;
    public long trackId;
    public BackgroundConfig source;
    public BackgroundConfig target;

    public BackgroundUndo(BackgroundConfig source, BackgroundConfig target, long trackId) {
        // Holds the manager's live list, not a snapshot, so a -1 undo walks the entries as they
        // stand when undo runs.
        this.entries = BackgroundManager.getInstance().getEntries();
        this.source = source;
        this.target = target;
        this.trackId = trackId;
    }

    public static BackgroundUndo create(BackgroundConfig source, BackgroundConfig target, long trackId) {
        return new BackgroundUndo(source, target, trackId);
    }

    @Override
    public boolean redo() {
        addTrack(target);
        return true;
    }

    @Override
    public boolean undo() {
        if (trackId == -1) {
            if (!entries.isEmpty()) {
                // Each stored entry is reposted with its own id, so every clip regains its
                // recorded background.
                for (BackgroundEntry entry : entries) {
                    restoreTrack(entry.track, entry.id);
                }
            } else {
                // No stored backgrounds: fall back to the default background color
                EditorState state = new EditorState(19);
                BackgroundConfig track = new BackgroundConfig();
                track.update(BackgroundType.BgColor, -1, "", 0, true);
                state.setTracks(track);
                EventBus.getDefault().post(state);
            }
        } else {
            // Puts source back as this clip's stored entry in place of the one redo added, then
            // reapplies it to the clip.
            BackgroundManager.getInstance().add(new BackgroundEntry(trackId, source));
            restoreTrack(source, trackId);
        }
        return true;
    }

    /**
     * For -1 only posts the state. Otherwise it records the entry (replacing one already stored
     * for the id) and applies it to the clip.
     */
    public final void addTrack(BackgroundConfig track) {
        if (trackId == -1) {
            EditorState state = new EditorState(19);
            state.setTracks(track);
            EventBus.getDefault().post(state);
        } else {
            BackgroundEntry entry = new BackgroundEntry(trackId, track);
            BackgroundManager.getInstance().add(entry);
            restoreTrack(track, trackId);
        }
    }

    /**
     * Looks up the clip by id in the VideoTimelineManager singleton and casts it to
     * EditSequenceClip, then posts state code 4 carrying both the config and the clip.
     */
    public final void restoreTrack(BackgroundConfig track, long trackId) {
        EditorState state = new EditorState(4);
        state.setTracks(track);
        state.setClipInfo((EditSequenceClip) VideoTimelineManager.getInstance().getClipByLongId(trackId));
        EventBus.getDefault().post(state);
    }

    @Override
    public String describe() {
        return AppContext.getContext().getString(R.string.undo_background);
    }
}
