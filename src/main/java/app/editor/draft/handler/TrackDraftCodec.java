/*
 * Keeps one TrackDraft model: store has the model save against the entity, then writes its Gson
 * JSON into the track field. Restore passes the entity to the model's load.
 */
package app.editor.draft.handler;

import app.editor.draft.model.TrackDraft;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 轨道草稿编解码器：负责轨道数据的存储与恢复。
 */
public class TrackDraftCodec implements DraftCodec<TrackDraft> {
    public TrackDraft trackModel = new TrackDraft();

    @Override
    public VideoDraftEntity store(VideoDraftEntity draft) {
        // Save runs first, so any change it makes to the model appears in the JSON written next.
        trackModel.save(draft);
        draft.track = toJson();
        return draft;
    }

    public String toJson(){
        return GsonHolder.getGson().toJson(trackModel);
    }

    @Override
    public TrackDraft get() {
        return trackModel;
    }

    @Override
    public void restore(VideoDraftEntity entity) {
        trackModel.load(entity);
    }

    @Override
    public void reset() {

    }
}
