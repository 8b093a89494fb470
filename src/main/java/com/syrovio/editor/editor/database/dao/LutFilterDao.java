/*
 * Declares the Room operations for lut_table: inserts that replace a row clashing on a unique key,
 * deletes, and a live list in ascending importTime order.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;

import java.util.List;

/**
 * <pre>
 *     desc  : 滤镜数据库类
 * </pre>
 */
@Dao
public interface LutFilterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LutFilterEntity... data);

    @Delete
    void delete(LutFilterEntity... data);

    @Query("SELECT * FROM lut_table ORDER BY importTime ASC")
    LiveData<List<LutFilterEntity>> loadAll();
}
