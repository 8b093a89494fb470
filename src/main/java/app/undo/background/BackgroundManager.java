/*
 * Keeps one process-wide list of per-clip background entries, keyed by a long id, behind a lazily
 * created singleton; add, remove and find scan the list linearly, and an id of -1 is treated as no
 * entry.
 */
package app.undo.background;

import java.util.ArrayList;
import java.util.List;

public class BackgroundManager {
    public List<BackgroundEntry> entries = new ArrayList<>();

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    public static volatile BackgroundManager instance = null;

    public static BackgroundManager getInstance() {
        if (instance == null) {
            synchronized (BackgroundManager.class) {
                if (instance == null) {
                    instance = new BackgroundManager();
                }
            }
        }
        return instance;
    }

    public void add(BackgroundEntry entry) {
        // A new entry replaces the one stored under its id, so each id appears at most once.
        if (entry != null) {
            remove(entry.id);
            entries.add(entry);
        }
    }

    /**
     * An id of -1 returns at once; otherwise the last entry with a matching id is removed as an
     * object.
     */
    public void remove(long id) {
        if (id == -1) {
            return;
        }
        BackgroundEntry remove = null;
        for (int i = 0; i < entries.size(); i++) {
            BackgroundEntry entry = entries.get(i);
            if (id == entry.id) {
                remove = entry;
            }
        }
        if (remove != null) {
            entries.remove(remove);
        }
    }

    public BackgroundEntry find(long id) {
        if (id == -1) {
            return null;
        }
        BackgroundEntry ret = null;
        for (int i = 0; i < entries.size(); i++) {
            BackgroundEntry entry = entries.get(i);
            if (id == entry.id) {
                ret = entry;
            }
        }
        return ret;
    }

    /**
     * Returns the live list itself, so holders such as BackgroundUndo see later adds and removes.
     */
    public List<BackgroundEntry> getEntries() {
        return entries;
    }

    public void clear() {
        entries.clear();
    }
}
