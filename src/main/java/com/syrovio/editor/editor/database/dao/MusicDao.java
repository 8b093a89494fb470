/*
 * Declares a varargs insert and delete of MusicEntity rows and a LiveData list of all of them.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;

import java.util.List;

/**
 * <pre>
 *     desc   : 音乐数据库类
 * </pre>
 */
public interface MusicDao {

    void insert(MusicEntity... data);

    void delete(MusicEntity... data);

    LiveData<List<MusicEntity>> loadAll();
}
