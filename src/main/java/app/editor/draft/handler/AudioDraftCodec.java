/*
 * Keeps one AudioDraft model: store has the model save against the entity, then writes its Gson
 * JSON into the audio field. Restore passes the entity to the model's load.
 */
package app.editor.draft.handler;

import app.editor.draft.model.AudioDraft;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 音频草稿编解码器：负责音轨数据的存储与恢复。
 */
public class AudioDraftCodec implements DraftCodec<AudioDraft> {
    public AudioDraft audioModel = new AudioDraft();

    @Override
    public VideoDraftEntity store(VideoDraftEntity draft) {
        // Save runs first, so any change it makes to the model appears in the JSON written next.
        audioModel.save(draft);
        draft.audio = toJson();
        return draft;
    }

    public String toJson(){
        return GsonHolder.getGson().toJson(audioModel);
    }

    @Override
    public AudioDraft get() {
        return audioModel;
    }

    @Override
    public void restore(VideoDraftEntity entity) {
        audioModel.load(entity);
    }

    @Override
    public void reset() {

    }
}
