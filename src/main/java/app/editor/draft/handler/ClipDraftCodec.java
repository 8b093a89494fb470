/*
 * Keeps one VideoDraft model: store has the model save against the entity, then writes its Gson
 * JSON into the clip field. Restore passes the entity to the model's load.
 */
package app.editor.draft.handler;

import app.editor.draft.model.VideoDraft;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 视频片段草稿编解码器：负责视频片段数据的存储与恢复。
 */
public class ClipDraftCodec implements DraftCodec<VideoDraft> {
    public VideoDraft clipModel = new VideoDraft();

    @Override
    public VideoDraftEntity store(VideoDraftEntity draft) {
        // Save runs first, so any change it makes to the model appears in the JSON written next.
        clipModel.save(draft);
        draft.clip = toJson();
        return draft;
    }

    public String toJson(){
        return GsonHolder.getGson().toJson(clipModel);
    }

    @Override
    public VideoDraft get() {
        return clipModel;
    }

    @Override
    public void restore(VideoDraftEntity entity) {
        clipModel.load(entity);
    }

    @Override
    public void reset() {

    }
}
