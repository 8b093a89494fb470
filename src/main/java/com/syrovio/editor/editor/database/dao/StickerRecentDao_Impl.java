/*
 * Stores recently used stickers in the recent_stickers table through Room, with path as the column
 * that deletes and updates match on. The constructor builds three statement adapters once.
 * Insertion binds all seven columns, deletion binds only path, and update binds all seven plus
 * path again for its WHERE clause. Each write method runs its batch inside its own transaction, so
 * the batch commits together or not at all. Reads map rows back into StickerRecentEntity by column
 * name, largest useTime first, either as a one-off list on the calling thread or as LiveData that
 * Room re-queries whenever recent_stickers changes.
 */
package com.syrovio.editor.editor.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.syrovio.editor.editor.database.entity.StickerRecentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class StickerRecentDao_Impl implements StickerRecentDao {
  /**
   * Database that every query and transaction runs against; the three adapters below also take
   * their statements from it.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call.
   */
  public final EntityInsertionAdapter<StickerRecentEntity> __insertionAdapterOfStickerRecentEntity;

  public final EntityDeletionOrUpdateAdapter<StickerRecentEntity> __deletionAdapterOfStickerRecentEntity;

  public final EntityDeletionOrUpdateAdapter<StickerRecentEntity> __updateAdapterOfStickerRecentEntity;

  /**
   * Only wires up the adapters; no SQL runs until a DAO method is called.
   */
  public StickerRecentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerRecentEntity = new EntityInsertionAdapter<StickerRecentEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness rule, such as a repeated path when path
        // is unique, deletes the old row and stores this one, so re-adding a sticker refreshes it
        // instead of throwing.
        return "INSERT OR REPLACE INTO `recent_stickers` (`path`,`dynamicPath`,`stickerPath`,`isGif`,`cateId`,`useTime`,`index`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerRecentEntity value) {
        // Parameter positions follow the column list above: 1 path, 2 dynamicPath, 3 stickerPath,
        // 4 isGif, 5 cateId, 6 useTime, 7 index; changing one side without the other writes values
        // into the wrong columns.
        if (value.path == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.path);
        }
        if (value.dynamicPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dynamicPath);
        }
        if (value.stickerPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.stickerPath);
        }
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false; the read paths turn it
        // back with != 0.
        _tmp = value.isGif ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.cateId);
        stmt.bindLong(6, value.useTime);
        stmt.bindLong(7, value.index);
      }
    };
    this.__deletionAdapterOfStickerRecentEntity = new EntityDeletionOrUpdateAdapter<StickerRecentEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on path alone; an entity whose path is null binds NULL, and path = NULL is never
        // true in SQL, so such an entity deletes nothing.
        return "DELETE FROM `recent_stickers` WHERE `path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerRecentEntity value) {
        // Only path is bound, so the other fields of the passed entity play no part in which row
        // is removed.
        if (value.path == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.path);
        }
      }
    };
    this.__updateAdapterOfStickerRecentEntity = new EntityDeletionOrUpdateAdapter<StickerRecentEntity>(__db) {
      @Override
      public String createQuery() {
        // SET path and WHERE path both take value.path, so update can never change a row's path;
        // e.g. an entity with path a.png rewrites the row whose path is a.png, and if no such row
        // exists nothing changes.
        return "UPDATE OR REPLACE `recent_stickers` SET `path` = ?,`dynamicPath` = ?,`stickerPath` = ?,`isGif` = ?,`cateId` = ?,`useTime` = ?,`index` = ? WHERE `path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerRecentEntity value) {
        if (value.path == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.path);
        }
        if (value.dynamicPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dynamicPath);
        }
        if (value.stickerPath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.stickerPath);
        }
        final int _tmp;
        _tmp = value.isGif ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.cateId);
        stmt.bindLong(6, value.useTime);
        stmt.bindLong(7, value.index);
        // Parameter 8 feeds the WHERE clause and repeats the null check; a NULL here matches no
        // row.
        if (value.path == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.path);
        }
      }
    };
  }

  @Override
  public void insert(final StickerRecentEntity... recentStickerEntities) {
    // Room's guard against running this blocking call from inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole varargs batch: if any row throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerRecentEntity.insert(recentStickerEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StickerRecentEntity... recentStickerEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handleMultiple is dropped; entities with no matching path are
      // skipped without error.
      __deletionAdapterOfStickerRecentEntity.handleMultiple(recentStickerEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final StickerRecentEntity... recentStickerEntities) {
    // Sums rows changed over all entities; e.g. three entities where one path has no row return 2,
    // and an empty argument list returns 0.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfStickerRecentEntity.handleMultiple(recentStickerEntities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StickerRecentEntity>> loadAll() {
    // Acquired once and kept for the LiveData's lifetime because the callable re-runs it on every
    // refresh; it goes back to Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_stickers ORDER BY useTime DESC", 0);
    // Room runs the callable on its query executor when the LiveData becomes active and again
    // whenever recent_stickers is invalidated; false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_stickers"}, false, new Callable<List<StickerRecentEntity>>() {
      @Override
      public List<StickerRecentEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order SELECT * returns does not matter; a column
          // missing from the table throws.
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDynamicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicPath");
          final int _cursorIndexOfStickerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerPath");
          final int _cursorIndexOfIsGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
          final int _cursorIndexOfCateId = CursorUtil.getColumnIndexOrThrow(_cursor, "cateId");
          final int _cursorIndexOfUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "useTime");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          // Presized from the cursor's row count; an empty table gives an empty list, never null.
          final List<StickerRecentEntity> _result = new ArrayList<StickerRecentEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerRecentEntity _item;
            _item = new StickerRecentEntity();
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item.path = _tmpPath;
            final String _tmpDynamicPath;
            _tmpDynamicPath = _cursor.getString(_cursorIndexOfDynamicPath);
            _item.dynamicPath = _tmpDynamicPath;
            final String _tmpStickerPath;
            _tmpStickerPath = _cursor.getString(_cursorIndexOfStickerPath);
            _item.stickerPath = _tmpStickerPath;
            final boolean _tmpIsGif;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsGif);
            // Any nonzero stored value reads as true, not only 1.
            _tmpIsGif = _tmp != 0;
            _item.isGif = _tmpIsGif;
            final long _tmpCateId;
            _tmpCateId = _cursor.getLong(_cursorIndexOfCateId);
            _item.cateId = _tmpCateId;
            final long _tmpUseTime;
            _tmpUseTime = _cursor.getLong(_cursorIndexOfUseTime);
            _item.useTime = _tmpUseTime;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item.index = _tmpIndex;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StickerRecentEntity> queryAll() {
    // Same query as loadAll, but run once on the calling thread, so later writes do not change the
    // returned list; e.g. useTime values 100, 300, 200 come back ordered 300, 200, 100.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_stickers ORDER BY useTime DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDynamicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicPath");
      final int _cursorIndexOfStickerPath = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerPath");
      final int _cursorIndexOfIsGif = CursorUtil.getColumnIndexOrThrow(_cursor, "isGif");
      final int _cursorIndexOfCateId = CursorUtil.getColumnIndexOrThrow(_cursor, "cateId");
      final int _cursorIndexOfUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "useTime");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final List<StickerRecentEntity> _result = new ArrayList<StickerRecentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerRecentEntity _item;
        _item = new StickerRecentEntity();
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.path = _tmpPath;
        final String _tmpDynamicPath;
        _tmpDynamicPath = _cursor.getString(_cursorIndexOfDynamicPath);
        _item.dynamicPath = _tmpDynamicPath;
        final String _tmpStickerPath;
        _tmpStickerPath = _cursor.getString(_cursorIndexOfStickerPath);
        _item.stickerPath = _tmpStickerPath;
        final boolean _tmpIsGif;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGif);
        _tmpIsGif = _tmp != 0;
        _item.isGif = _tmpIsGif;
        final long _tmpCateId;
        _tmpCateId = _cursor.getLong(_cursorIndexOfCateId);
        _item.cateId = _tmpCateId;
        final long _tmpUseTime;
        _tmpUseTime = _cursor.getLong(_cursorIndexOfUseTime);
        _item.useTime = _tmpUseTime;
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.index = _tmpIndex;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released at once because, unlike loadAll, nothing reuses this statement.
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // COUNT(*) always yields exactly one row, so the 0 branch below only covers an unexpected
    // empty cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM recent_stickers", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
