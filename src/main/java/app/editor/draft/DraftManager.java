/*
 * Keeps one VideoDraftEntity as the current draft, plus a map of DraftCodec objects that copy
 * editor state into and out of it, keyed by the class names in DraftType. registerHandlers() fills
 * the map, and until it runs the store and restore loops run over nothing. bindDraft has every
 * codec restore from an entity. saveCurrentDraft and insertNewDraft have each codec store into the
 * entity before updating or inserting it through DatabaseManager. The synchronized methods share
 * the instance lock, so the periodic save from DraftAutoSaver cannot interleave with binding or
 * registering.
 */
package app.editor.draft;

import androidx.lifecycle.LiveData;

import app.editor.draft.handler.AudioDraftCodec;
import app.editor.draft.handler.ClipDraftCodec;
import app.editor.draft.handler.DraftCodec;
import app.editor.draft.handler.StickerDraftCodec;
import app.editor.draft.handler.TrackDraftCodec;
import app.editor.draft.handler.TransitionDraftCodec;
import app.editor.draft.model.AudioDraft;
import app.editor.draft.model.DraftPart;
import app.editor.draft.model.StickerDraft;
import app.editor.draft.model.TrackDraft;
import app.editor.draft.model.TransitionList;
import app.editor.draft.model.VideoDraft;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储所有的草稿信息
 * <p>
 * 视频剪辑的
 * 音频素材的
 * 文字的
 * <p>
 * 先把数据落在缓存然后，往数据库存
 */

public class DraftManager implements DraftComponent {

    /**
     * Null means no draft is bound; the store, restore, reset and delete paths then return without
     * touching the codecs or the database.
     */
    public VideoDraftEntity currentDraft; // 草稿
    /**
     * HashMap order is unspecified, so the codecs run in no fixed order, and putting the same key
     * again replaces the earlier codec.
     */
    public HashMap<String, DraftCodec> handlers = new HashMap<>();
    public static volatile DraftManager instance;


    public static DraftManager getInstance() {
        if (instance == null) {
            synchronized (DraftManager.class) {
                if (instance == null) {
                    instance = new DraftManager();
                }
            }
        }
        return instance;
    }


    /**
     * Runs the same store pass as saveCurrentDraft, but the entity is then inserted as a new row
     * instead of updated.
     */
    public synchronized void insertNewDraft() {
        if (currentDraft == null) {
            return;
        }

        for (Map.Entry<String, DraftCodec> entry : handlers.entrySet()) {
            entry.getValue().store(currentDraft);
        }

        insertCurrentDraft();
    }

    public synchronized void saveCurrentDraft() {
        if (currentDraft == null) {
            return;
        }

        for (Map.Entry<String, DraftCodec> entry : handlers.entrySet()) {
            entry.getValue().store(currentDraft);
        }

        updateDraft(currentDraft);
    }

    public void updateDraft(final VideoDraftEntity entity) {
        DatabaseManager.getInstance().update(entity);
    }

    public void deleteDraft(final VideoDraftEntity entity) {
        DatabaseManager.getInstance().delete(entity);
    }

    public synchronized void createCurrentDraft() {
        currentDraft = new VideoDraftEntity();

    }

    public void insertDraftEntity(VideoDraftEntity entity) {
        DatabaseManager.getInstance().insert(entity);
    }

    public void insertCurrentDraft() {
        DatabaseManager.getInstance().insert(currentDraft);
    }

    /**
     * Passing null unbinds the draft and restores nothing; otherwise every registered codec reads
     * its part from the entity.
     */
    public synchronized void bindDraft(VideoDraftEntity entity) {
        currentDraft = entity;
        if (currentDraft == null) {
            return;
        }

        for (Map.Entry<String, DraftCodec> entry : handlers.entrySet()) {
            entry.getValue().restore(currentDraft);
        }
    }

    public void removeCurrentDraft() {
        if (currentDraft == null) {
            return;
        }

        DatabaseManager.getInstance().delete(currentDraft);
    }

    public LiveData<List<VideoDraftEntity>> getRecentDrafts() {
        return DatabaseManager.getInstance().getRecentVideoDraftEntity();
    }

    public boolean hasDrafts() {
        return DatabaseManager.getInstance().getVideoDraftEntityCount() != 0;
    }

    /**
     * Each call puts fresh codecs under the same five keys, replacing any earlier ones along with
     * their state.
     */
    public synchronized void registerHandlers() {
        handlers.put(DraftType.AUDIO.className, new AudioDraftCodec());
        handlers.put(DraftType.CLIP.className, new ClipDraftCodec());
        handlers.put(DraftType.TRACK.className, new TrackDraftCodec());
        handlers.put(DraftType.SICKER.className, new StickerDraftCodec());
        handlers.put(DraftType.TRANSITION.className, new TransitionDraftCodec());
    }

    /**
     * Resets only while a draft is bound; with currentDraft null the codecs keep their state.
     */
    public synchronized void releaseHandlers() {
        if (currentDraft == null) {
            return;
        }

        for (Map.Entry<String, DraftCodec> entry : handlers.entrySet()) {
            DraftCodec codec = entry.getValue();
            codec.reset();
        }
    }

    /**
     * Returns null when no codec is registered under className, for example before
     * registerHandlers() has run; the keys are the DraftType class names.
     */
    public synchronized DraftPart getDraftPart(String className) {
        if (handlers.containsKey(className)) {
            DraftCodec codec = handlers.get(className);
            if (codec != null) {
                return codec.get();
            }
        }

        return null;
    }


    /**
     * Ties each draft kind to the fully qualified name of its model class, and that name is the
     * key into handlers.
     */
    public enum DraftType {
        AUDIO(AudioDraft.class.getName()),
        CLIP(VideoDraft.class.getName()),
        TRACK(TrackDraft.class.getName()),
        TRANSITION(TransitionList.class.getName()),
        SICKER(StickerDraft.class.getName());

        public String className;

        DraftType(String className) {
            this.className = className;
        }


    }
}
