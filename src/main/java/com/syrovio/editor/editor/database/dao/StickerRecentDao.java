/*
 * Declares the operations on recent-sticker entities: insert, update returning an int, delete and
 * getCount, plus loadAll as observable LiveData and queryAll as a plain list that cannot be
 * observed.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.StickerRecentEntity;

import java.util.List;

/**
 * 最近使用的贴纸
 */
public interface StickerRecentDao {
    void insert(StickerRecentEntity... entity);

    int update(StickerRecentEntity... entity);


    LiveData<List<StickerRecentEntity>> loadAll();


    List<StickerRecentEntity> queryAll();

    void delete(StickerRecentEntity... entity);

    int getCount();

}
