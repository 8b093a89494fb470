package com.syrovio.editor.editor.database.dao;

import a.r.m;
import a.r.b_2;
import a.r.c_2;
import a.r.j;
import a.t.a.f_2;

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
  public final j __db;

  public final c_2<MusicEntity> __insertionAdapterOfMusicEntity;

  public final b_2<MusicEntity> __deletionAdapterOfMusicEntity;

  /**
   * Every write and read goes through this one database object. The adapters below are bound to it
   * once and reused for every call.
   */
  public MusicDao_Impl(j __db) {
    this.__db = __db;
    // A row that conflicts with an existing one is replaced rather than rejected. Repeated inserts
    // of the same music entry therefore overwrite it.
    this.__insertionAdapterOfMusicEntity = new c_2<MusicEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list, the 21 placeholders and the bind indexes 1 to 21 must stay in the same
        // order. Adding a field means changing all three together.
        return "INSERT OR REPLACE INTO `music_table` (`id`,`name`,`payType`,`zipDownloadUrl`,`coverUrl`,`status`,`updateTime`,`skuId`,`iconUrl`,`bannerUrl`,`fileMd5`,`sortId`,`title`,`fileName`,`author`,`url`,`duration`,`country`,`category`,`filePath`,`download`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Reference fields are checked for null and take the one-argument call. Primitive fields
      // such as id, status, sortId and download are bound directly.
      @Override
      public void bind(f_2 stmt, MusicEntity value) {
        stmt.a(1, value.id);
        if (value.name == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.name);
        }
        if (value.payType == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.payType);
        }
        if (value.zipDownloadUrl == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.zipDownloadUrl);
        }
        if (value.coverUrl == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.coverUrl);
        }
        stmt.a(6, value.status);
        // updateTime is stored in the converted form. loadAll reads it back through
        // DateConverter.revertDate, so both directions must use the same converter.
        stmt.a(7, DateConverter.revertDate(value.updateTime));
        if (value.skuId == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.skuId);
        }
        if (value.iconUrl == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.iconUrl);
        }
        if (value.bannerUrl == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.bannerUrl);
        }
        if (value.fileMd5 == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.fileMd5);
        }
        stmt.a(12, value.sortId);
        if (value.title == null) {
          stmt.a(13);
        } else {
          stmt.a(13, value.title);
        }
        if (value.fileName == null) {
          stmt.a(14);
        } else {
          stmt.a(14, value.fileName);
        }
        if (value.author == null) {
          stmt.a(15);
        } else {
          stmt.a(15, value.author);
        }
        if (value.url == null) {
          stmt.a(16);
        } else {
          stmt.a(16, value.url);
        }
        if (value.duration == null) {
          stmt.a(17);
        } else {
          stmt.a(17, value.duration);
        }
        // The country list is stored as one string. A null from the converter leaves column 18
        // empty instead of binding a null reference.
        final String _tmp_country = StringListConverter.revertDate(value.country);
        if (_tmp_country == null) {
          stmt.a(18);
        } else {
          stmt.a(18, _tmp_country);
        }
        final String _tmp_category = StringListConverter.revertDate(value.category);
        if (_tmp_category == null) {
          stmt.a(19);
        } else {
          stmt.a(19, _tmp_category);
        }
        if (value.filePath == null) {
          stmt.a(20);
        } else {
          stmt.a(20, value.filePath);
        }
        stmt.a(21, value.download);
      }
    };
    // Only the id is bound, so a delete matches on id alone. All other fields of the passed entity
    // are ignored.
    this.__deletionAdapterOfMusicEntity = new b_2<MusicEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `music_table` WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, MusicEntity value) {
        stmt.a(1, value.id);
      }
    };
  }

  /**
   * All entities are written in one transaction. If any row throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back every row of this call.
   */
  @Override
  public void insert(final MusicEntity... configData) {
    // This check runs before the transaction opens, so a misuse fails before anything is written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMusicEntity.insert(configData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes share one transaction the same way as insert, so a failure partway leaves every row in
   * place.
   */
  @Override
  public void delete(final MusicEntity... configData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMusicEntity.handleMultiple(configData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The result is observed rather than read once. The table name passed to the invalidation
   * tracker must match the queried table, or changes will not refresh the list.
   */
  @Override
  public LiveData<List<MusicEntity>> loadAll() {
    final String _sql = "SELECT * FROM music_table";
    final m _statement = m.b(_sql, 0);
    return __db.getInvalidationTracker().a(new String[]{"music_table"}, false, new Callable<List<MusicEntity>>() {
      // The statement is not finished inside call. It stays with this callable until collection,
      // so each run of call can reuse it.
      @Override
      public void finalize() {
        _statement.b();
      }

      @Override
      public List<MusicEntity> call() {
        // Column indexes are looked up by name once, before the loop. This keeps the mapping
        // correct whatever column order SELECT * returns.
        final Cursor _cursor = a.r.t.c_2.a(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a.r.t.b_2.a(_cursor, "id");
          final int _cursorIndexOfName = a.r.t.b_2.a(_cursor, "name");
          final int _cursorIndexOfPayType = a.r.t.b_2.a(_cursor, "payType");
          final int _cursorIndexOfZipDownloadUrl = a.r.t.b_2.a(_cursor, "zipDownloadUrl");
          final int _cursorIndexOfCoverUrl = a.r.t.b_2.a(_cursor, "coverUrl");
          final int _cursorIndexOfStatus = a.r.t.b_2.a(_cursor, "status");
          final int _cursorIndexOfUpdateTime = a.r.t.b_2.a(_cursor, "updateTime");
          final int _cursorIndexOfSkuId = a.r.t.b_2.a(_cursor, "skuId");
          final int _cursorIndexOfIconUrl = a.r.t.b_2.a(_cursor, "iconUrl");
          final int _cursorIndexOfBannerUrl = a.r.t.b_2.a(_cursor, "bannerUrl");
          final int _cursorIndexOfFileMd5 = a.r.t.b_2.a(_cursor, "fileMd5");
          final int _cursorIndexOfSortId = a.r.t.b_2.a(_cursor, "sortId");
          final int _cursorIndexOfTitle = a.r.t.b_2.a(_cursor, "title");
          final int _cursorIndexOfFileName = a.r.t.b_2.a(_cursor, "fileName");
          final int _cursorIndexOfAuthor = a.r.t.b_2.a(_cursor, "author");
          final int _cursorIndexOfUrl = a.r.t.b_2.a(_cursor, "url");
          final int _cursorIndexOfDuration = a.r.t.b_2.a(_cursor, "duration");
          final int _cursorIndexOfCountry = a.r.t.b_2.a(_cursor, "country");
          final int _cursorIndexOfCategory = a.r.t.b_2.a(_cursor, "category");
          final int _cursorIndexOfFilePath = a.r.t.b_2.a(_cursor, "filePath");
          final int _cursorIndexOfDownload = a.r.t.b_2.a(_cursor, "download");
          // The list is presized from the row count, so adding rows does not grow it.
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
            // These two reads must undo the string form written in bind positions 18 and 19.
            _item.country = StringListConverter.revertDate(_cursor.getString(_cursorIndexOfCountry));
            _item.category = StringListConverter.revertDate(_cursor.getString(_cursorIndexOfCategory));
            _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
            _item.download = _cursor.getInt(_cursorIndexOfDownload);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
