/*
 * Keeps one shared list of TransitionHolder records keyed by their index field; the instance is
 * created lazily with double-checked locking on the volatile field. save inserts a record whose
 * index is not yet listed and otherwise overwrites the entry at the first matching position.
 * findById, indexOf and removeById each scan the whole list. getRecords returns the live list
 * itself, so StickerTransformUndo copies it to get a view that later saves cannot change.
 */
package app.edit.sticker.undo;

import app.edit.TransitionHolder;

import java.util.ArrayList;
import java.util.List;

public class StickerTransformHistory {
    public static volatile StickerTransformHistory instance;
    public List<TransitionHolder> records = new ArrayList<>();

    public static StickerTransformHistory getInstance() {
        if (instance == null) {
            synchronized (StickerTransformHistory.class) {
                if (instance == null) {
                    instance = new StickerTransformHistory();
                }
            }
        }
        return instance;
    }

    public void save(TransitionHolder record) {
        // An index of -1 makes findById return null, so such a record is always appended, even if
        // another -1 record is already there. For a list with indexes 3 and 5, saving a record
        // with index 5 replaces position 1.
        if (record != null && findById(record.index) == null) {
            records.add(record);
        } else if (record != null) {
            int index = indexOf(record);
            records.set(index, record);
        }
    }

    public void removeById(long id) {
        // -1 is treated as no record and is ignored.
        if (id == -1) return;
        TransitionHolder transitionHolder = null;
        // The loop keeps the last match, and only that one entry is removed, even if several
        // records share the id.
        for (int i = 0; i < records.size(); i++) {
            TransitionHolder rec = records.get(i);
            if (id == rec.index) {
                transitionHolder = rec;
            }
        }
        if (transitionHolder != null) {
            records.remove(transitionHolder);
        }
    }

    /**
     * Returns the last record with this index, or null when none matches or the id is -1.
     */
    public final TransitionHolder findById(long id) {
        if (id == -1) return null;
        TransitionHolder transitionHolder = null;
        for (int i = 0; i < records.size(); i++) {
            TransitionHolder rec = records.get(i);
            if (id == rec.index) {
                transitionHolder = rec;
            }
        }

        return transitionHolder;
    }

    /**
     * Matches on the index field, not on identity, and returns the first position found; -1 means
     * null input or no match.
     */
    public final int indexOf(TransitionHolder record) {
        if (record == null) return -1;
        int index = -1;
        for (int i = 0; i < records.size(); i++) {
            TransitionHolder rec = records.get(i);
            if (record.index == rec.index) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void clear() {
        records.clear();
    }

    public List<TransitionHolder> getRecords() {
        return records;
    }
}
