/*
 * Keeps one StickerDraft: store has it save against the entity, then writes its Gson JSON into the
 * sticker field. Restore passes the entity to load, and reset clears the model.
 */
package app.editor.draft.handler;

import app.editor.draft.model.StickerDraft;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 贴纸草稿编解码器：负责贴纸的存储与恢复。
 */
public class StickerDraftCodec implements DraftCodec<StickerDraft> {
    public StickerDraft stickerModel = new StickerDraft();

    @Override
    public VideoDraftEntity store(VideoDraftEntity draft) {
        stickerModel.save(draft);
        draft.sticker = toJson();
        return draft;
    }

    public String toJson(){
        return GsonHolder.getGson().toJson(stickerModel);
    }

    @Override
    public StickerDraft get() {
        return stickerModel;
    }

    @Override
    public void restore(VideoDraftEntity entity) {
        stickerModel.load(entity);
    }

    @Override
    public void reset() {
        // The public field could be set to null from outside, so reset checks before clearing.
        if (null!=stickerModel){
            stickerModel.clear();
        }
    }
}
