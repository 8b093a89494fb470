/*
 * Declares the text sticker storage operations that TextStickerDao_Impl carries out: batch insert,
 * delete and update, a live list, lookup by id, a one-off list and a count.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

import java.util.List;

public interface TextStickerDao {
    void insert(TextStickerEntity... stickerEntities);

    void delete(TextStickerEntity... stickerEntities);

    int update(TextStickerEntity... stickerEntities);

    LiveData<List<TextStickerEntity>> loadAll();

    TextStickerEntity query(long id);

    List<TextStickerEntity> queryAll();

    int getCount();
}
