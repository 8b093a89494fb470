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
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StickerCateDao_Impl implements StickerCateDao {
  public final j __db;

  public final c_2<StickerCateEntity> __insertionAdapterOfStickerCateEntity;

  public final b_2<StickerCateEntity> __deletionAdapterOfStickerCateEntity;

  public StickerCateDao_Impl(j __db) {
    this.__db = __db;
    // A conflicting category row is replaced, so re-inserting an updated category keeps one row.
    this.__insertionAdapterOfStickerCateEntity = new c_2<StickerCateEntity>(__db) {
      @Override
      public String createQuery() {
        // The 19 columns, the placeholders and the bind indexes must change together and in the
        // same order.
        return "INSERT OR REPLACE INTO `sticker_cate` (`id`,`name`,`payType`,`zipDownloadUrl`,`coverUrl`,`status`,`updateTime`,`skuId`,`iconUrl`,`bannerUrl`,`fileMd5`,`sortId`,`stickerCount`,`tags`,`width`,`height`,`dynamicResourceUrl`,`dynamicResourceMd5`,`downloadTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(f_2 stmt, StickerCateEntity value) {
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
        // updateTime goes through DateConverter. downloadTime, bound at 19, is stored as its raw
        // long.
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
        stmt.a(13, value.stickerCount);
        // Tags are stored as one string. A null converter result leaves column 14 empty.
        final String _tmp_tags = StringListConverter.revertDate(value.tags);
        if (_tmp_tags == null) {
          stmt.a(14);
        } else {
          stmt.a(14, _tmp_tags);
        }
        stmt.a(15, value.width);
        stmt.a(16, value.height);
        if (value.dynamicResourceUrl == null) {
          stmt.a(17);
        } else {
          stmt.a(17, value.dynamicResourceUrl);
        }
        if (value.dynamicResourceMd5 == null) {
          stmt.a(18);
        } else {
          stmt.a(18, value.dynamicResourceMd5);
        }
        stmt.a(19, value.downloadTime);
      }
    };
    // Deletion matches on id only. Other fields of the entity have no effect.
    this.__deletionAdapterOfStickerCateEntity = new b_2<StickerCateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sticker_cate` WHERE `id` = ?";
      }

      @Override
      public void bind(f_2 stmt, StickerCateEntity value) {
        stmt.a(1, value.id);
      }
    };
  }

  /**
   * One transaction covers all entities. A failure on any row rolls back the whole call.
   */
  @Override
  public void insert(final StickerCateEntity... cateEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerCateEntity.insert(cateEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All deletes commit together or not at all.
   */
  @Override
  public void delete(final StickerCateEntity... cateEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStickerCateEntity.handleMultiple(cateEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rows come back most recently downloaded first. Rows with equal downloadTime have no defined
   * order.
   */
  @Override
  public LiveData<List<StickerCateEntity>> loadAll() {
    final String _sql = "SELECT * FROM sticker_cate ORDER BY downloadTime DESC";
    final m _statement = m.b(_sql, 0);
    // The tracker watches sticker_cate, the same table the query reads.
    return __db.getInvalidationTracker().a(new String[]{"sticker_cate"}, false, new Callable<List<StickerCateEntity>>() {
      @Override
      public void finalize() {
        // The statement outlives single calls and is finished only here.
        _statement.b();
      }

      @Override
      public List<StickerCateEntity> call() {
        // Indexes are resolved by column name, so the order of the table's columns does not
        // matter.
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
          final int _cursorIndexOfStickerCount = a.r.t.b_2.a(_cursor, "stickerCount");
          final int _cursorIndexOfTags = a.r.t.b_2.a(_cursor, "tags");
          final int _cursorIndexOfWidth = a.r.t.b_2.a(_cursor, "width");
          final int _cursorIndexOfHeight = a.r.t.b_2.a(_cursor, "height");
          final int _cursorIndexOfDynamicResourceUrl = a.r.t.b_2.a(_cursor, "dynamicResourceUrl");
          final int _cursorIndexOfDynamicResourceMd5 = a.r.t.b_2.a(_cursor, "dynamicResourceMd5");
          final int _cursorIndexOfDownloadTime = a.r.t.b_2.a(_cursor, "downloadTime");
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
            _item.updateTime = DateConverter.revertDate(_cursor.getLong(_cursorIndexOfUpdateTime));
            _item.skuId = _cursor.getString(_cursorIndexOfSkuId);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.bannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
            _item.sortId = _cursor.getInt(_cursorIndexOfSortId);
            _item.stickerCount = _cursor.getInt(_cursorIndexOfStickerCount);
            _item.tags = StringListConverter.revertDate(_cursor.getString(_cursorIndexOfTags));
            _item.width = _cursor.getInt(_cursorIndexOfWidth);
            _item.height = _cursor.getInt(_cursorIndexOfHeight);
            _item.dynamicResourceUrl = _cursor.getString(_cursorIndexOfDynamicResourceUrl);
            _item.dynamicResourceMd5 = _cursor.getString(_cursorIndexOfDynamicResourceMd5);
            // downloadTime is read as a raw long, matching how bind stores it.
            _item.downloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when building an entity throws.
          _cursor.close();
        }
      }
    });
  }
}
