package app.editor.draft.model;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

/**
 * 草稿的组成部分
 */
public interface DraftPart {

    /**
     * Reads this part from its JSON field of the entity.
     */
    void load(VideoDraftEntity entity);

    /**
     * Empties the part. Parts that keep nothing between drafts leave it as is.
     */
    default void clear() {
    }

}
