/*
 * Implements LutFilterDao. An insert-or-replace adapter binds all 15 LutFilterEntity fields, a
 * delete adapter binds only id, and loadAll maps every lut_table row back into entities. Dates
 * pass through DateConverter and the tags list through StringListConverter as JSON text in both
 * directions, so each pair of conversions must stay inverse for rows to come back unchanged. Each
 * write call runs in one transaction, and loadAll returns LiveData that queries again whenever
 * lut_table is written.
 */
package com.syrovio.editor.editor.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrovio.editor.editor.database.converter.DateConverter;
import com.syrovio.editor.editor.database.converter.StringListConverter;
import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LutFilterDao_Impl implements LutFilterDao {
  // Shared by both adapters and by loadAll; it owns the transactions and the invalidation tracker.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<LutFilterEntity> __insertionAdapterOfLutFilterEntity;

  public final EntityDeletionOrUpdateAdapter<LutFilterEntity> __deletionAdapterOfLutFilterEntity;

  public LutFilterDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLutFilterEntity = new EntityInsertionAdapter<LutFilterEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a unique key instead of failing, and the
        // column list fixes the order of the 15 placeholders bound below.
        return "INSERT OR REPLACE INTO `lut_table` (`id`,`name`,`payType`,`zipDownloadUrl`,`coverUrl`,`status`,`updateTime`,`skuId`,`iconUrl`,`bannerUrl`,`fileMd5`,`sortId`,`filterCount`,`tags`,`importTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final LutFilterEntity value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.payType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.payType);
        }
        if (value.zipDownloadUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.zipDownloadUrl);
        }
        if (value.coverUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.coverUrl);
        }
        stmt.bindLong(6, value.status);
        // A null updateTime is stored as 0 and later read back as Date(0).
        stmt.bindLong(7, DateConverter.revertDate(value.updateTime));
        if (value.skuId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.skuId);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.iconUrl);
        }
        if (value.bannerUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.bannerUrl);
        }
        if (value.fileMd5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fileMd5);
        }
        stmt.bindLong(12, value.sortId);
        // filterCount and importTime are primitives, so they bind directly without a null branch.
        stmt.bindLong(13, value.filterCount);
        final String _tmp_1;
        // tags is turned into JSON first, and only a null result from the converter leads to a
        // NULL column.
        _tmp_1 = StringListConverter.revertDate(value.tags);
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        stmt.bindLong(15, value.importTime);
      }
    };
    // Matches rows by id alone; the other fields of the passed entity play no part in the delete.
    this.__deletionAdapterOfLutFilterEntity = new EntityDeletionOrUpdateAdapter<LutFilterEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `lut_table` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final LutFilterEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final LutFilterEntity... data) {
    __db.assertNotSuspendingTransaction();
    // The whole varargs batch shares one transaction, so a failure partway leaves none of the
    // entities written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLutFilterEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LutFilterEntity... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One DELETE runs per entity inside the transaction, and an id with no row deletes nothing.
      __deletionAdapterOfLutFilterEntity.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LutFilterEntity>> loadAll() {
    // Acquired once and held by the LiveData. Ascending importTime puts the smallest value first,
    // so rows with 100, 300 and 200 come back as 100, 200, 300.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lut_table ORDER BY importTime ASC", 0);
    // Listens on lut_table only. Each write there makes Room rerun call off the main thread and
    // post a new list, and false means no wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"lut_table"}, false, new Callable<List<LutFilterEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<LutFilterEntity> call() {
        // The cursor is closed in finally on each run, but the statement stays held for later
        // reruns.
        final Cursor __cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookup by name keeps the mapping correct whatever column order SELECT * returns, and a
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(__cursor, "name");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(__cursor, "payType");
          final int _cursorIndexOfZipDownloadUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "zipDownloadUrl");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "coverUrl");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(__cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(__cursor, "updateTime");
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(__cursor, "skuId");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "iconUrl");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "bannerUrl");
          final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(__cursor, "fileMd5");
          final int _cursorIndexOfSortId = CursorUtil.getColumnIndexOrThrow(__cursor, "sortId");
          final int _cursorIndexOfFilterCount = CursorUtil.getColumnIndexOrThrow(__cursor, "filterCount");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(__cursor, "tags");
          final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(__cursor, "importTime");
          // Presized to the row count; an empty table gives an empty list.
          final List<LutFilterEntity> _result = new ArrayList<LutFilterEntity>(__cursor.getCount());
          while (__cursor.moveToNext()) {
            final LutFilterEntity _item;
            _item = new LutFilterEntity();
            _item.id = __cursor.getLong(_cursorIndexOfId);
            _item.name = __cursor.getString(_cursorIndexOfName);
            _item.payType = __cursor.getString(_cursorIndexOfPayType);
            _item.zipDownloadUrl = __cursor.getString(_cursorIndexOfZipDownloadUrl);
            _item.coverUrl = __cursor.getString(_cursorIndexOfCoverUrl);
            _item.status = __cursor.getInt(_cursorIndexOfStatus);
            _item.updateTime = DateConverter.revertDate(__cursor.getLong(_cursorIndexOfUpdateTime));
            _item.skuId = __cursor.getString(_cursorIndexOfSkuId);
            _item.iconUrl = __cursor.getString(_cursorIndexOfIconUrl);
            _item.bannerUrl = __cursor.getString(_cursorIndexOfBannerUrl);
            _item.fileMd5 = __cursor.getString(_cursorIndexOfFileMd5);
            _item.sortId = __cursor.getInt(_cursorIndexOfSortId);
            _item.filterCount = __cursor.getInt(_cursorIndexOfFilterCount);
            final ArrayList<String> _tmpTags;
            final String _tmp_1;
            // The column text goes back through StringListConverter, which parses it with Gson
            // into an ArrayList<String>.
            _tmp_1 = __cursor.getString(_cursorIndexOfTags);
            _tmpTags = StringListConverter.revertDate(_tmp_1);
            _item.tags = _tmpTags;
            _item.importTime = __cursor.getLong(_cursorIndexOfImportTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          __cursor.close();
        }
      }
    });
  }
}
