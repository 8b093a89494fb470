/*
 * Declares the Room operations for font_table: replace-on-conflict inserts, deletes, a live list
 * sorted by sortId descending, and a single lookup by id, all implemented in FontDao_Impl.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syrovio.editor.editor.database.entity.resource.FontEntity;

import java.util.List;

/**
 * <pre>
 *     desc  : 字体数据库类
 * </pre>
 */
@Dao
public interface FontDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FontEntity... data);

    @Delete
    void delete(FontEntity... data);

    @Query("SELECT * FROM font_table ORDER BY sortId DESC")
    LiveData<List<FontEntity>> loadAll();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM font_table WHERE id = :id")
    FontEntity query(long id);
}
