/*
 * Declares storage operations for VideoDraftEntity: varargs insert, delete and an update returning
 * an int, an observable LiveData list, lookup by a long id, a one-off list and a row count.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

import java.util.List;

public interface VideoDraftDao {
    void insert(VideoDraftEntity... draftEntities);

    void delete(VideoDraftEntity... draftEntities);

    int update(VideoDraftEntity... draftEntities);

    LiveData<List<VideoDraftEntity>> loadAll();

    VideoDraftEntity query(long id);

    List<VideoDraftEntity> queryAll();

    int getCount();
}
