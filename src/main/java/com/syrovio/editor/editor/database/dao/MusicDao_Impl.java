/*
 * Stores and reads music rows in music_table through Room. The constructor builds two reusable
 * statement adapters on the shared RoomDatabase: one writes every column of a MusicEntity with
 * INSERT OR REPLACE, and the other deletes by id. insert and delete each run their adapter inside
 * one transaction. loadAll hands Room a query Callable that is run again whenever music_table
 * changes, and it maps each cursor row back into a MusicEntity. The column order in the INSERT,
 * the bind positions and the cursor reads must stay in step whenever a field is added or removed.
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

import com.syrovio.editor.editor.database.converter.DateConverter;
import com.syrovio.editor.editor.database.converter.StringListConverter;
import com.syrovio.editor.editor.database.entity.resource.MusicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class MusicDao_Impl implements MusicDao {
  /**
   * All three operations run against this database, and its invalidation tracker is what makes
   * loadAll refresh after an insert or delete.
   */
  public final RoomDatabase __db;

  /**
   * Built once and reused, so each insert call only rebinds values into the same compiled
   * statement.
   */
  public final EntityInsertionAdapter<MusicEntity> __insertionAdapterOfMusicEntity;

  /**
   * Only the id is bound, so the other fields of a passed entity have no effect on which row is
   * removed.
   */
  public final EntityDeletionOrUpdateAdapter<MusicEntity> __deletionAdapterOfMusicEntity;

  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicEntity = new EntityInsertionAdapter<MusicEntity>(__db) {
      @Override
      public String createQuery() {
        // The 21 columns are bound by position in bind below: id is 1, updateTime 7, country 18,
        // category 19 and download 21. With REPLACE, a row that clashes on a primary key or unique
        // constraint is removed and the new one is stored, so inserting an entity with an existing
        // key overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `music_table` (`id`,`name`,`payType`,`zipDownloadUrl`,`coverUrl`,`status`,`updateTime`,`skuId`,`iconUrl`,`bannerUrl`,`fileMd5`,`sortId`,`title`,`fileName`,`author`,`url`,`duration`,`country`,`category`,`filePath`,`download`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicEntity value) {
        // Primitive fields (id, status, sortId, download) are bound directly. Each object field is
        // checked first, so a null becomes SQL NULL instead of being passed to bindString.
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
        // DateConverter turns the date into a long before binding, and loadAll applies
        // DateConverter.revertDate to the stored long to rebuild the field.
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
        if (value.title == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.title);
        }
        if (value.fileName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.fileName);
        }
        if (value.author == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.author);
        }
        if (value.url == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.url);
        }
        if (value.duration == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.duration);
        }
        // The country list is stored as the single string StringListConverter produces, and a null
        // result is stored as NULL. loadAll converts the column back with the same class, and
        // category follows the same path.
        final String _tmp_country = StringListConverter.revertDate(value.country);
        if (_tmp_country == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_country);
        }
        final String _tmp_category = StringListConverter.revertDate(value.category);
        if (_tmp_category == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_category);
        }
        if (value.filePath == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.filePath);
        }
        stmt.bindLong(21, value.download);
      }
    };
    this.__deletionAdapterOfMusicEntity = new EntityDeletionOrUpdateAdapter<MusicEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id selects the row, so an entity whose id has no row deletes nothing and raises
        // no error.
        return "DELETE FROM `music_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final MusicEntity... configData) {
    // This is Room's check that the blocking call is not running inside a suspending transaction,
    // and it is made before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities of one call share a single transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch, so
      // insert(a, b) with b failing leaves neither row stored.
      __insertionAdapterOfMusicEntity.insert(configData);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so it runs on both success and failure; without it the
      // transaction would stay open on the connection.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MusicEntity... configData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity. It returns the number of removed rows, but
      // delete is void and does not pass that count on.
      __deletionAdapterOfMusicEntity.handleMultiple(configData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<MusicEntity>> loadAll() {
    final String _sql = "SELECT * FROM music_table";
    // No arguments are bound (count 0), and the same query object is reused for every refresh of
    // the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is observed, Room runs the Callable again each time a write through this
    // database invalidates music_table. The false flag means the query does not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"music_table"}, false, new Callable<List<MusicEntity>>() {
      @Override
      public void finalize() {
        _statement.release();
      }

      @Override
      public List<MusicEntity> call() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them, and a
        // caller that needs a stable order must sort the list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column is looked up by name once per run, and a missing column throws instead of
          // letting a field be read from the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPayType = CursorUtil.getColumnIndexOrThrow(_cursor, "payType");
          final int _cursorIndexOfZipDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipDownloadUrl");
          final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
          final int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "fileMd5");
          final int _cursorIndexOfSortId = CursorUtil.getColumnIndexOrThrow(_cursor, "sortId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
          // The list is sized to the row count; an empty table yields an empty list, never null.
          final List<MusicEntity> _result = new ArrayList<MusicEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MusicEntity _item;
            _item = new MusicEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.payType = _cursor.getString(_cursorIndexOfPayType);
            _item.zipDownloadUrl = _cursor.getString(_cursorIndexOfZipDownloadUrl);
            _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.status = _cursor.getInt(_cursorIndexOfStatus);
            _item.updateTime = DateConverter.revertDate(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.skuId = _cursor.getString(_cursorIndexOfSkuId);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.bannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
            _item.sortId = _cursor.getInt(_cursorIndexOfSortId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.fileName = _cursor.getString(_cursorIndexOfFileName);
            _item.author = _cursor.getString(_cursorIndexOfAuthor);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.duration = _cursor.getString(_cursorIndexOfDuration);
            _item.country = StringListConverter.revertDate(_cursor.getString(_cursorIndexOfCountry));
            _item.category = StringListConverter.revertDate(_cursor.getString(_cursorIndexOfCategory));
            _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
            _item.download = _cursor.getInt(_cursorIndexOfDownload);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so a failing conversion does not leave it open.
          _cursor.close();
        }
      }
    });
  }
}
