/*
 * Keeps sticker category rows in sticker_cate and reads them back with the most recently
 * downloaded first. The constructor prepares an INSERT OR REPLACE adapter covering all 19 columns
 * and a DELETE adapter keyed on id, and both share the one RoomDatabase. insert and delete wrap
 * their adapter in a transaction. loadAll gives Room a Callable that is run again each time
 * sticker_cate changes, turning every cursor row into a StickerCateEntity. Adding a field means
 * changing the column list, the bind positions and the cursor reads together.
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
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StickerCateDao_Impl implements StickerCateDao {
  /**
   * This shared database supplies the transactions for writes and the invalidation tracker that
   * refreshes loadAll.
   */
  public final RoomDatabase __db;

  /**
   * Compiled once in the constructor and rebound for every entity passed to insert.
   */
  public final EntityInsertionAdapter<StickerCateEntity> __insertionAdapterOfStickerCateEntity;

  /**
   * Binds only the id, so a delete depends on nothing else in the entity.
   */
  public final EntityDeletionOrUpdateAdapter<StickerCateEntity> __deletionAdapterOfStickerCateEntity;

  public StickerCateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerCateEntity = new EntityInsertionAdapter<StickerCateEntity>(__db) {
      @Override
      public String createQuery() {
        // Values are bound by position in bind below: tags is 14, width 15, height 16 and
        // downloadTime 19. A clash on a primary key or unique constraint replaces the stored row,
        // so inserting an existing category again overwrites it.
        return "INSERT OR REPLACE INTO `sticker_cate` (`id`,`name`,`payType`,`zipDownloadUrl`,`coverUrl`,`status`,`updateTime`,`skuId`,`iconUrl`,`bannerUrl`,`fileMd5`,`sortId`,`stickerCount`,`tags`,`width`,`height`,`dynamicResourceUrl`,`dynamicResourceMd5`,`downloadTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerCateEntity value) {
        // Object fields turn null into SQL NULL before bindString is reached, while primitives are
        // bound as they are.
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
        // The date is stored as the long that DateConverter returns, and loadAll reverses this
        // with DateConverter.revertDate.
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
        // sortId, stickerCount, width, height and downloadTime are primitives, so they are always
        // bound as numbers and never as NULL.
        stmt.bindLong(12, value.sortId);
        stmt.bindLong(13, value.stickerCount);
        // The tag list is stored as the one string StringListConverter produces, with a null
        // result stored as NULL, and loadAll converts it back the same way.
        final String _tmp_tags = StringListConverter.revertDate(value.tags);
        if (_tmp_tags == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_tags);
        }
        stmt.bindLong(15, value.width);
        stmt.bindLong(16, value.height);
        if (value.dynamicResourceUrl == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.dynamicResourceUrl);
        }
        if (value.dynamicResourceMd5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.dynamicResourceMd5);
        }
        // downloadTime is bound as a raw long, with no converter as updateTime has, and loadAll
        // sorts on it.
        stmt.bindLong(19, value.downloadTime);
      }
    };
    this.__deletionAdapterOfStickerCateEntity = new EntityDeletionOrUpdateAdapter<StickerCateEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, and an id with no row removes nothing.
        return "DELETE FROM `sticker_cate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerCateEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final StickerCateEntity... cateEntities) {
    // This guards against running the blocking write from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity of the call shares one transaction. If any insert throws, endTransaction
      // rolls the batch back because it was never marked successful.
      __insertionAdapterOfStickerCateEntity.insert(cateEntities);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally ends the transaction whether the writes succeeded or not.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StickerCateEntity... cateEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The DELETE runs once per entity, and the removed-row count that handleMultiple returns is
      // dropped.
      __deletionAdapterOfStickerCateEntity.handleMultiple(cateEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StickerCateEntity>> loadAll() {
    // Sorting is descending by downloadTime, so a category with downloadTime 200 is listed before
    // one with 150. Equal values have no set order among themselves.
    final String _sql = "SELECT * FROM sticker_cate ORDER BY downloadTime DESC";
    // The query binds no arguments and is kept for repeated runs of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the Callable again while the LiveData has observers and a write through this
    // database invalidates sticker_cate, and it runs outside a transaction because of the false
    // flag.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sticker_cate"}, false, new Callable<List<StickerCateEntity>>() {
      @Override
      public void finalize() {
        // The query goes back to Room's pool only once this Callable is garbage collected, since
        // the LiveData can use it until then.
        _statement.release();
      }

      @Override
      public List<StickerCateEntity> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column throws here instead of silently misreading a field.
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
          final int _cursorIndexOfStickerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerCount");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfDynamicResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicResourceUrl");
          final int _cursorIndexOfDynamicResourceMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicResourceMd5");
          final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
          // An empty table yields an empty list, not null.
          final List<StickerCateEntity> _result = new ArrayList<StickerCateEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StickerCateEntity _item;
            _item = new StickerCateEntity();
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.payType = _cursor.getString(_cursorIndexOfPayType);
            _item.zipDownloadUrl = _cursor.getString(_cursorIndexOfZipDownloadUrl);
            _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
            _item.status = _cursor.getInt(_cursorIndexOfStatus);
            // The stored long is turned back into the updateTime field by DateConverter.
            _item.updateTime = DateConverter.revertDate(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.skuId = _cursor.getString(_cursorIndexOfSkuId);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.bannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
            _item.sortId = _cursor.getInt(_cursorIndexOfSortId);
            _item.stickerCount = _cursor.getInt(_cursorIndexOfStickerCount);
            // The tags string is split back into the list by StringListConverter.
            _item.tags = StringListConverter.revertDate(_cursor.getString(_cursorIndexOfTags));
            _item.width = _cursor.getInt(_cursorIndexOfWidth);
            _item.height = _cursor.getInt(_cursorIndexOfHeight);
            _item.dynamicResourceUrl = _cursor.getString(_cursorIndexOfDynamicResourceUrl);
            _item.dynamicResourceMd5 = _cursor.getString(_cursorIndexOfDynamicResourceMd5);
            _item.downloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if building an entity throws.
          _cursor.close();
        }
      }
    });
  }
}
