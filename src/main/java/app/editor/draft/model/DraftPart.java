package app.editor.draft.model;

/**
 * 草稿的组成部分
 */
public interface DraftPart {


}
