/*
 * Declares insert, observable listing, deletion and counting of imported sticker records.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.StickerImportEntity;

import java.util.List;

/**
 * 导入的贴纸
 */
public interface StickerImportDao {
    void insert(StickerImportEntity... entity);

    LiveData<List<StickerImportEntity>> loadAll();

    void delete(StickerImportEntity ... entity);

    int getCount();

}
