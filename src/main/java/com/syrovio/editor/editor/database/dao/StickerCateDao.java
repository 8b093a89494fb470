/*
 * Declares the insert, delete and observable-listing operations on sticker category entities.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.util.List;

/**
 * 贴纸分类
 */
public interface StickerCateDao {
    void insert(StickerCateEntity... cateEntities);

    void delete(StickerCateEntity... cateEntities);

    LiveData<List<StickerCateEntity>> loadAll();
}
