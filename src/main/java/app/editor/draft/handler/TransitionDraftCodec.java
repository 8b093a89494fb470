/*
 * Keeps one TransitionList: store rebuilds it from the timeline, writes its Gson JSON into the
 * transitions field and returns the same entity. Restore loads the list back from the entity, and
 * reset empties it.
 */
package app.editor.draft.handler;

import app.editor.draft.model.TransitionList;
import app.json.GsonHolder;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 转场草稿编解码器：负责转场效果的存储与恢复。
 * 包含转场类型和时长等信息。
 */
public class TransitionDraftCodec implements DraftCodec<TransitionList> {
    public TransitionList transitionModel = new TransitionList();

    @Override
    public VideoDraftEntity store(VideoDraftEntity draft) {
        transitionModel.fillFromTimeline(draft);
        draft.transitions = toJson();
        return draft;
    }

    public String toJson(){
        return GsonHolder.getGson().toJson(transitionModel);
    }

    @Override
    public TransitionList get() {
        return transitionModel;
    }

    @Override
    public void restore(VideoDraftEntity entity) {
        transitionModel.load(entity);
    }

    @Override
    public void reset() {
        // The public field could be replaced with null, so reset checks before clearing.
        if (null!=transitionModel)
        transitionModel.clear();
    }
}
