/*
 * Implements FontDao on top of Room. Two adapters, built once, turn a FontEntity into bound SQL:
 * one for insert-or-replace and one for delete by id. Each write wraps its adapter call in a
 * transaction. Reads acquire a RoomSQLiteQuery, run it through DBUtil, look up column indexes by
 * name, and copy each row field by field into a new FontEntity, converting updateTime with
 * DateConverter. loadAll gives its query to the invalidation tracker as a LiveData source that
 * reruns whenever font_table changes, while query runs once on the calling thread.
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
import com.syrovio.editor.editor.database.entity.resource.FontEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FontDao_Impl implements FontDao {
  // The database shared by both adapters and both reads; it owns the transactions and the
  // invalidation tracker.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FontEntity> __insertionAdapterOfFontEntity;

  public final EntityDeletionOrUpdateAdapter<FontEntity> __deletionAdapterOfFontEntity;

  public FontDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter reuses its compiled statement, and bind fills the 14 placeholders in the column
    // order of the INSERT text.
    this.__insertionAdapterOfFontEntity = new EntityInsertionAdapter<FontEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique key is overwritten instead of making the
        // insert fail.
        return "INSERT OR REPLACE INTO `font_table` (`id`,`name`,`payType`,`zipDownloadUrl`,`coverUrl`,`status`,`updateTime`,`skuId`,`iconUrl`,`bannerUrl`,`fileMd5`,`sortId`,`url`,`title`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FontEntity value) {
        // Placeholder numbers start at 1 and must follow the column list above; shifting one would
        // bind values to the wrong columns.
        stmt.bindLong(1, value.id);
        // Nullable strings get an explicit bindNull branch, while primitive fields such as status
        // and sortId are bound directly.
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
        // A null updateTime is stored as 0 by DateConverter, so it reads back as Date(0) rather
        // than null.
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
        if (value.url == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.url);
        }
        if (value.title == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.title);
        }
      }
    };
    // Room uses this adapter for @Delete. Only the id is bound, so the other fields of the passed
    // entity play no part in matching.
    this.__deletionAdapterOfFontEntity = new EntityDeletionOrUpdateAdapter<FontEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `font_table` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FontEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final FontEntity... data) {
    // Every entity in the varargs array is written in one transaction. setTransactionSuccessful is
    // reached only if every insert returns, and endTransaction in finally then commits or rolls
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFontEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FontEntity... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity, and an id with no row simply deletes
      // nothing.
      __deletionAdapterOfFontEntity.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<FontEntity>> loadAll() {
    // Acquired once here and kept for the life of the LiveData, not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM font_table ORDER BY sortId DESC", 0);
    // The tracker reruns call each time a write invalidates font_table. The false argument means
    // the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"font_table"}, false, new Callable<List<FontEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<FontEntity> call() {
        // Closed in finally even if mapping throws, while the statement stays held for the next
        // rerun.
        final Cursor __cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name, so they do not depend on the column order of
          // SELECT *, and a missing column throws.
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
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(__cursor, "title");
          // Sized from the row count to avoid regrowth. An empty table yields an empty list, never
          // null.
          final List<FontEntity> _result = new ArrayList<FontEntity>(__cursor.getCount());
          while (__cursor.moveToNext()) {
            final FontEntity _item;
            _item = new FontEntity();
            _item.id = __cursor.getLong(_cursorIndexOfId);
            _item.name = __cursor.getString(_cursorIndexOfName);
            _item.payType = __cursor.getString(_cursorIndexOfPayType);
            _item.zipDownloadUrl = __cursor.getString(_cursorIndexOfZipDownloadUrl);
            _item.coverUrl = __cursor.getString(_cursorIndexOfCoverUrl);
            _item.status = __cursor.getInt(_cursorIndexOfStatus);
            // The stored long goes back through DateConverter to become a Date.
            _item.updateTime = DateConverter.revertDate(__cursor.getLong(_cursorIndexOfUpdateTime));
            _item.skuId = __cursor.getString(_cursorIndexOfSkuId);
            _item.iconUrl = __cursor.getString(_cursorIndexOfIconUrl);
            _item.bannerUrl = __cursor.getString(_cursorIndexOfBannerUrl);
            _item.fileMd5 = __cursor.getString(_cursorIndexOfFileMd5);
            _item.sortId = __cursor.getInt(_cursorIndexOfSortId);
            _item.url = __cursor.getString(_cursorIndexOfUrl);
            _item.title = __cursor.getString(_cursorIndexOfTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          __cursor.close();
        }
      }
    });
  }

  @Override
  public FontEntity query(final long id) {
    // One placeholder, bound to the id argument at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM font_table WHERE id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, which DatabaseManager allows even on the main
    // thread.
    final Cursor __cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "url");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(__cursor, "title");
      final FontEntity _result;
      // Only the first row is read. When no row has the id, moveToFirst fails and null is
      // returned; for example, id 7 with no matching row gives null.
      if (__cursor.moveToFirst()) {
        _result = new FontEntity();
        _result.id = __cursor.getLong(_cursorIndexOfId);
        _result.name = __cursor.getString(_cursorIndexOfName);
        _result.payType = __cursor.getString(_cursorIndexOfPayType);
        _result.zipDownloadUrl = __cursor.getString(_cursorIndexOfZipDownloadUrl);
        _result.coverUrl = __cursor.getString(_cursorIndexOfCoverUrl);
        _result.status = __cursor.getInt(_cursorIndexOfStatus);
        _result.updateTime = DateConverter.revertDate(__cursor.getLong(_cursorIndexOfUpdateTime));
        _result.skuId = __cursor.getString(_cursorIndexOfSkuId);
        _result.iconUrl = __cursor.getString(_cursorIndexOfIconUrl);
        _result.bannerUrl = __cursor.getString(_cursorIndexOfBannerUrl);
        _result.fileMd5 = __cursor.getString(_cursorIndexOfFileMd5);
        _result.sortId = __cursor.getInt(_cursorIndexOfSortId);
        _result.url = __cursor.getString(_cursorIndexOfUrl);
        _result.title = __cursor.getString(_cursorIndexOfTitle);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike in loadAll, this statement is used once, so it is released together with the
      // cursor.
      __cursor.close();
      _statement.release();
    }
  }
}
