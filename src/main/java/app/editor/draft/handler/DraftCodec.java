package app.editor.draft.handler;

import app.editor.draft.model.DraftPart;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 草稿模块编解码器接口：统一定义按模块存取草稿数据的方式。
 */
public interface DraftCodec<T extends DraftPart> {
    /**
     * 将当前模块数据整合并写入 {@link VideoDraftEntity} 的 JSON 字段。
     */
    VideoDraftEntity store(VideoDraftEntity draftEntity);
    /**
     * The implementations here return the model the codec holds, not a copy.
     */
    T get();

    /**
     * 从 {@link VideoDraftEntity} 中恢复本模块数据。
     */
    void restore(VideoDraftEntity draftEntity);
    /**
     * Clears the module's state. In some implementations this does nothing.
     */
    void reset();
}
