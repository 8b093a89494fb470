/*
 * Saves imported sticker records (original path, stored path and import time) in import_stickers
 * and reads them back with the newest first. Writes go through two adapters built in the
 * constructor: INSERT OR REPLACE on all three columns, and DELETE matched by originPath. Each
 * write runs in one transaction. loadAll returns LiveData that Room refreshes whenever the table
 * changes, while getCount reads the row count once, synchronously, on the calling thread.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.StickerImportEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StickerImportDao_Impl implements StickerImportDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<StickerImportEntity> __insertionAdapterOfStickerImportEntity;

  public final EntityDeletionOrUpdateAdapter<StickerImportEntity> __deletionAdapterOfStickerImportEntity;

  public StickerImportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerImportEntity = new EntityInsertionAdapter<StickerImportEntity>(__db) {
      @Override
      public String createQuery() {
        // A record that clashes on a primary key or unique constraint is replaced, so importing
        // the same record again overwrites it.
        return "INSERT OR REPLACE INTO `import_stickers` (`originPath`,`path`,`importTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerImportEntity value) {
        if (value.originPath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.originPath);
        }
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        // importTime is a primitive long and is always bound, and loadAll sorts on it.
        stmt.bindLong(3, value.importTime);
      }
    };
    this.__deletionAdapterOfStickerImportEntity = new EntityDeletionOrUpdateAdapter<StickerImportEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by originPath only.
        return "DELETE FROM `import_stickers` WHERE `originPath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerImportEntity value) {
        // A null originPath binds NULL, and `originPath = NULL` is never true in SQL, so such an
        // entity removes no row.
        if (value.originPath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.originPath);
        }
      }
    };
  }

  @Override
  public void insert(final StickerImportEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole call commits or rolls back as one, because a throw skips
      // setTransactionSuccessful.
      __insertionAdapterOfStickerImportEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StickerImportEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity, and its row count is not returned.
      __deletionAdapterOfStickerImportEntity.handleMultiple(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StickerImportEntity>> loadAll() {
    // Descending importTime puts the latest import first, so 1700 comes before 1500.
    final String _sql = "SELECT * FROM import_stickers  ORDER BY importTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again whenever import_stickers is invalidated while the LiveData has
    // observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"import_stickers"}, false, new Callable<List<StickerImportEntity>>() {
      @Override
      public void finalize() {
        // The pooled query lives as long as this Callable and is returned to the pool only when
        // the Callable is garbage collected.
        _statement.release();
      }

      @Override
      public List<StickerImportEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOriginPath = CursorUtil.getColumnIndexOrThrow(_cursor, "originPath");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
          final List<StickerImportEntity> _result = new ArrayList<StickerImportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StickerImportEntity _item;
            _item = new StickerImportEntity();
            _item.originPath = _cursor.getString(_cursorIndexOfOriginPath);
            _item.path = _cursor.getString(_cursorIndexOfPath);
            _item.importTime = _cursor.getLong(_cursorIndexOfImportTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public int getCount() {
    // This query is not observed: it runs once on the calling thread and reflects the table at
    // that moment.
    final String _sql = "SELECT COUNT(*) FROM import_stickers";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields a single row, so three stored stickers give 3; the 0 branch covers a
      // cursor with no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released here right away, since nothing keeps it for later runs.
      _statement.release();
    }
  }
}
