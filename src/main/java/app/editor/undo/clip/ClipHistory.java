/*
 * Keeps one process-wide list of clip snapshots, created lazily through getInstance. Undo actions
 * hold this same list object through getClips, and they add or drop entries by clip id.
 */
package app.editor.undo.clip;

import java.util.ArrayList;
import java.util.List;

public class ClipHistory {

    public List<ClipState> clips = new ArrayList<>();

    public volatile static ClipHistory instance;

    /**
     * The volatile field and the second null check inside the lock ensure that only one instance
     * is created when threads race.
     */
    public static ClipHistory getInstance() {
        if (instance == null) {
            synchronized (ClipHistory.class) {
                if (instance == null) {
                    instance = new ClipHistory();
                }
            }
        }

        return instance;
    }

    // Adds a clip with a new id, otherwise replaces an equal stored clip.
    public void addClip(ClipState clip) {
        if (clip != null && findClip(clip.clipId) == null)
            clips.add(clip);
        else if (clip != null) {
            // indexOf relies on ClipState.equals, which compares id, style, track, visible, locked
            // and muted. A clip whose id is already known but that differs in any of these leaves
            // the list unchanged.
            int index = clips.indexOf(clip);
            if (index >= 0) {
                clips.set(index, clip);
            }
        }
    }

    public void removeClip(long clipId) {
        // -1 marks a clip without an id, so nothing is removed.
        if (clipId == -1)
            return;
        ClipState found = null;
        for (int i = 0; i < clips.size(); i++) {
            ClipState sticker = clips.get(i);
            // The loop does not stop at a match, so with duplicate ids the last one is removed;
            // findClip likewise returns the last match.
            if (clipId == sticker.clipId) {
                found = sticker;
            }
        }
        if (found != null)
            clips.remove(found);
    }

    public ClipState findClip(long clipId) {
        if (clipId == -1)
            return null;
        ClipState found = null;
        for (int i = 0; i < clips.size(); i++) {
            ClipState sticker = clips.get(i);
            if (clipId == sticker.clipId) {
                found = sticker;
            }
        }
        return found;
    }

    public List<ClipState> getClips() {
        return clips;
    }

    public void clear() {
        clips.clear();
    }


}
