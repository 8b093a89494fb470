/*
 * Stores text sticker styles in the recent_text_stickers table through Room, with a numeric id as
 * the column that lookups, deletes and updates match on. The constructor builds three adapters.
 * The insertion adapter binds all eighteen columns and turns an id of 0 into NULL. The deletion
 * adapter binds only id. The update adapter binds the eighteen columns plus id for its WHERE
 * clause. Each write batch runs in one transaction. Reads rebuild TextStickerEntity objects column
 * by column, passing alignment through AlignTypeConverter in both directions, and come back as
 * LiveData refreshed on table changes, a single row by id, a one-off list with newest addTime
 * first, or a count.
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

import com.syrovio.editor.editor.database.converter.AlignTypeConverter;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TextStickerDao_Impl implements TextStickerDao {
  /**
   * Database that every statement and transaction runs against; the adapters also take their
   * statements from it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<TextStickerEntity> __insertionAdapterOfTextStickerEntity;

  public final EntityDeletionOrUpdateAdapter<TextStickerEntity> __deletionAdapterOfTextStickerEntity;

  /**
   * Shared by every update call; its bind order must match the SET list and the trailing WHERE
   * key.
   */
  public final EntityDeletionOrUpdateAdapter<TextStickerEntity> __updateAdapterOfTextStickerEntity;

  /**
   * Only wires up the three adapters; no SQL runs until a DAO method is called.
   */
  public TextStickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTextStickerEntity = new EntityInsertionAdapter<TextStickerEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an entity with id 0 as a NULL id, and when id is an integer primary
        // key SQLite then picks the next rowid. Any other id, e.g. 7, is stored as 7, and OR
        // REPLACE overwrites an existing row with a clashing unique value instead of failing.
        return "INSERT OR REPLACE INTO `recent_text_stickers` (`id`,`addTime`,`text`,`textColor`,`textOpacity`,`shadowRadius`,`shadowColor`,`borderColor`,`borderSize`,`fontId`,`backgroundType`,`size`,`backgroundColor`,`backgroundShape`,`lineSpace`,`letterSpace`,`alignment`,`stickerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextStickerEntity value) {
        // Positions follow the column list, from 1 id through 18 stickerId; adding or moving a
        // column means changing the SQL and every bind index together.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.addTime);
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        stmt.bindLong(4, value.textColor);
        stmt.bindLong(5, value.textOpacity);
        // Float fields go through bindDouble, widening to double; the read paths narrow them back
        // with getFloat.
        stmt.bindDouble(6, value.shadowRadius);
        stmt.bindLong(7, value.shadowColor);
        stmt.bindLong(8, value.borderColor);
        stmt.bindDouble(9, value.borderSize);
        stmt.bindLong(10, value.fontId);
        stmt.bindLong(11, value.backgroundType);
        stmt.bindLong(12, value.size);
        stmt.bindLong(13, value.backgroundColor);
        stmt.bindLong(14, value.backgroundShape);
        stmt.bindDouble(15, value.lineSpace);
        stmt.bindDouble(16, value.letterSpace);
        // AlignTypeConverter.revertAlignment turns the entity's alignment into the integer stored
        // in the column, and the read paths pass that integer back through the same-named method,
        // so the two conversions must undo each other.
        stmt.bindLong(17, AlignTypeConverter.revertAlignment(value.alignment));
        stmt.bindLong(18, value.stickerId);
      }
    };
    // Deletion adapter: removes rows by id only.
    this.__deletionAdapterOfTextStickerEntity = new EntityDeletionOrUpdateAdapter<TextStickerEntity>(__db) {
      @Override
      public String createQuery() {
        // An id with no row deletes nothing and raises no error.
        return "DELETE FROM `recent_text_stickers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextStickerEntity value) {
        // Only id is bound, so an entity with just its id set is enough to delete a row.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfTextStickerEntity = new EntityDeletionOrUpdateAdapter<TextStickerEntity>(__db) {
      @Override
      public String createQuery() {
        // SET id and WHERE id both take value.id, so update never changes a row's id; e.g. an
        // entity with id 7 rewrites row 7, and a missing id updates nothing. OR REPLACE makes a
        // clash with another unique value replace that row instead of failing.
        return "UPDATE OR REPLACE `recent_text_stickers` SET `id` = ?,`addTime` = ?,`text` = ?,`textColor` = ?,`textOpacity` = ?,`shadowRadius` = ?,`shadowColor` = ?,`borderColor` = ?,`borderSize` = ?,`fontId` = ?,`backgroundType` = ?,`size` = ?,`backgroundColor` = ?,`backgroundShape` = ?,`lineSpace` = ?,`letterSpace` = ?,`alignment` = ?,`stickerId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TextStickerEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.addTime);
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        stmt.bindLong(4, value.textColor);
        stmt.bindLong(5, value.textOpacity);
        stmt.bindDouble(6, value.shadowRadius);
        stmt.bindLong(7, value.shadowColor);
        stmt.bindLong(8, value.borderColor);
        stmt.bindDouble(9, value.borderSize);
        stmt.bindLong(10, value.fontId);
        stmt.bindLong(11, value.backgroundType);
        stmt.bindLong(12, value.size);
        stmt.bindLong(13, value.backgroundColor);
        stmt.bindLong(14, value.backgroundShape);
        stmt.bindDouble(15, value.lineSpace);
        stmt.bindDouble(16, value.letterSpace);
        stmt.bindLong(17, AlignTypeConverter.revertAlignment(value.alignment));
        stmt.bindLong(18, value.stickerId);
        // Parameter 19 is the WHERE key, bound after the eighteen SET values.
        stmt.bindLong(19, value.id);
      }
    };
  }

  @Override
  public void insert(final TextStickerEntity... stickerEntities) {
    // Room's guard against running this blocking call from inside a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    // The whole batch is one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the earlier rows. Nothing is returned, so an id chosen
    // for an entity passed in with id 0 is not reported back here.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTextStickerEntity.insert(stickerEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TextStickerEntity... stickerEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; entities whose id has no row are skipped without
      // error.
      __deletionAdapterOfTextStickerEntity.handleMultiple(stickerEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TextStickerEntity... stickerEntities) {
    // Total rows changed over the batch; e.g. ids 3, 4 and 99 with no row 99 give 2, and an empty
    // argument list gives 0.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTextStickerEntity.handleMultiple(stickerEntities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns LiveData holding the whole table, newest addTime first, recomputed after each change
   * to recent_text_stickers while it is observed.
   */
  @Override
  public LiveData<List<TextStickerEntity>> loadAll() {
    // Acquired once and kept while the LiveData lives, because the callable re-runs it on every
    // refresh; it is released in finalize rather than after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_text_stickers ORDER BY addTime DESC", 0);
    // Room runs the callable on its query executor when the LiveData becomes active and again
    // whenever recent_text_stickers is invalidated; false means the read is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_text_stickers"}, false, new Callable<List<TextStickerEntity>>() {
      @Override
      public List<TextStickerEntity> call() {
        // The columns below are found by name, so the order SELECT * returns does not matter; a
        // column missing from the table throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
          final int _cursorIndexOfTextOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "textOpacity");
          final int _cursorIndexOfShadowRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "shadowRadius");
          final int _cursorIndexOfShadowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shadowColor");
          final int _cursorIndexOfBorderColor = CursorUtil.getColumnIndexOrThrow(_cursor, "borderColor");
          final int _cursorIndexOfBorderSize = CursorUtil.getColumnIndexOrThrow(_cursor, "borderSize");
          final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "fontId");
          final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundType");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          final int _cursorIndexOfBackgroundShape = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundShape");
          final int _cursorIndexOfLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "lineSpace");
          final int _cursorIndexOfLetterSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "letterSpace");
          final int _cursorIndexOfAlignment = CursorUtil.getColumnIndexOrThrow(_cursor, "alignment");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
          // Presized from the row count; no rows gives an empty list, not null.
          final List<TextStickerEntity> _result = new ArrayList<TextStickerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TextStickerEntity _item;
            _item = new TextStickerEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            final long _tmpAddTime;
            _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.addTime = _tmpAddTime;
            final String _tmpText;
            // A NULL text comes back as null, matching the null binding on write.
            _tmpText = _cursor.getString(_cursorIndexOfText);
            _item.text = _tmpText;
            final int _tmpTextColor;
            _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
            _item.textColor = _tmpTextColor;
            final int _tmpTextOpacity;
            _tmpTextOpacity = _cursor.getInt(_cursorIndexOfTextOpacity);
            _item.textOpacity = _tmpTextOpacity;
            final float _tmpShadowRadius;
            // getFloat narrows the stored value back to the entity's float field.
            _tmpShadowRadius = _cursor.getFloat(_cursorIndexOfShadowRadius);
            _item.shadowRadius = _tmpShadowRadius;
            final int _tmpShadowColor;
            _tmpShadowColor = _cursor.getInt(_cursorIndexOfShadowColor);
            _item.shadowColor = _tmpShadowColor;
            final int _tmpBorderColor;
            _tmpBorderColor = _cursor.getInt(_cursorIndexOfBorderColor);
            _item.borderColor = _tmpBorderColor;
            final float _tmpBorderSize;
            _tmpBorderSize = _cursor.getFloat(_cursorIndexOfBorderSize);
            _item.borderSize = _tmpBorderSize;
            final long _tmpFontId;
            _tmpFontId = _cursor.getLong(_cursorIndexOfFontId);
            _item.fontId = _tmpFontId;
            final int _tmpBackgroundType;
            _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
            _item.backgroundType = _tmpBackgroundType;
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            _item.size = _tmpSize;
            final int _tmpBackgroundColor;
            _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
            _item.backgroundColor = _tmpBackgroundColor;
            final int _tmpBackgroundShape;
            _tmpBackgroundShape = _cursor.getInt(_cursorIndexOfBackgroundShape);
            _item.backgroundShape = _tmpBackgroundShape;
            final float _tmpLineSpace;
            _tmpLineSpace = _cursor.getFloat(_cursorIndexOfLineSpace);
            _item.lineSpace = _tmpLineSpace;
            final float _tmpLetterSpace;
            _tmpLetterSpace = _cursor.getFloat(_cursorIndexOfLetterSpace);
            _item.letterSpace = _tmpLetterSpace;
            // Undoes the alignment conversion applied when binding parameter 17.
            _item.alignment = AlignTypeConverter.revertAlignment(_cursor.getInt(_cursorIndexOfAlignment));
            final long _tmpStickerId;
            _tmpStickerId = _cursor.getLong(_cursorIndexOfStickerId);
            _item.stickerId = _tmpStickerId;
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

  /**
   * Looks up one text sticker by id on the calling thread.
   */
  @Override
  public TextStickerEntity query(final long id) {
    // Takes one bound argument, the id; the finally block releases the statement on every path,
    // including a failed column lookup.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_text_stickers WHERE id = ?", 1);
    int _argIndex = 1;
    // SQL parameters count from 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfTextOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "textOpacity");
      final int _cursorIndexOfShadowRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "shadowRadius");
      final int _cursorIndexOfShadowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shadowColor");
      final int _cursorIndexOfBorderColor = CursorUtil.getColumnIndexOrThrow(_cursor, "borderColor");
      final int _cursorIndexOfBorderSize = CursorUtil.getColumnIndexOrThrow(_cursor, "borderSize");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "fontId");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundType");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfBackgroundShape = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundShape");
      final int _cursorIndexOfLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "lineSpace");
      final int _cursorIndexOfLetterSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "letterSpace");
      final int _cursorIndexOfAlignment = CursorUtil.getColumnIndexOrThrow(_cursor, "alignment");
      final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
      final TextStickerEntity _result;
      // Only the first row is read; id is the key that delete and update match on, so at most one
      // row is expected.
      if(_cursor.moveToFirst()) {
        _result = new TextStickerEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _result.addTime = _tmpAddTime;
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result.text = _tmpText;
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _result.textColor = _tmpTextColor;
        final int _tmpTextOpacity;
        _tmpTextOpacity = _cursor.getInt(_cursorIndexOfTextOpacity);
        _result.textOpacity = _tmpTextOpacity;
        final float _tmpShadowRadius;
        _tmpShadowRadius = _cursor.getFloat(_cursorIndexOfShadowRadius);
        _result.shadowRadius = _tmpShadowRadius;
        final int _tmpShadowColor;
        _tmpShadowColor = _cursor.getInt(_cursorIndexOfShadowColor);
        _result.shadowColor = _tmpShadowColor;
        final int _tmpBorderColor;
        _tmpBorderColor = _cursor.getInt(_cursorIndexOfBorderColor);
        _result.borderColor = _tmpBorderColor;
        final float _tmpBorderSize;
        _tmpBorderSize = _cursor.getFloat(_cursorIndexOfBorderSize);
        _result.borderSize = _tmpBorderSize;
        final long _tmpFontId;
        _tmpFontId = _cursor.getLong(_cursorIndexOfFontId);
        _result.fontId = _tmpFontId;
        final int _tmpBackgroundType;
        _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
        _result.backgroundType = _tmpBackgroundType;
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        _result.size = _tmpSize;
        final int _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
        _result.backgroundColor = _tmpBackgroundColor;
        final int _tmpBackgroundShape;
        _tmpBackgroundShape = _cursor.getInt(_cursorIndexOfBackgroundShape);
        _result.backgroundShape = _tmpBackgroundShape;
        final float _tmpLineSpace;
        _tmpLineSpace = _cursor.getFloat(_cursorIndexOfLineSpace);
        _result.lineSpace = _tmpLineSpace;
        final float _tmpLetterSpace;
        _tmpLetterSpace = _cursor.getFloat(_cursorIndexOfLetterSpace);
        _result.letterSpace = _tmpLetterSpace;
        _result.alignment = AlignTypeConverter.revertAlignment(_cursor.getInt(_cursorIndexOfAlignment));
        final long _tmpStickerId;
        _tmpStickerId = _cursor.getLong(_cursorIndexOfStickerId);
        _result.stickerId = _tmpStickerId;
      } else {
        // No row with this id gives null rather than an exception, so callers must check before
        // use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * One-off list on the calling thread; unlike loadAll it does not update after later writes.
   */
  @Override
  public List<TextStickerEntity> queryAll() {
    // Same ordering as loadAll, larger addTime first; e.g. 50, 20, 90 come back as 90, 50, 20.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM recent_text_stickers ORDER BY addTime DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfTextOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "textOpacity");
      final int _cursorIndexOfShadowRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "shadowRadius");
      final int _cursorIndexOfShadowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shadowColor");
      final int _cursorIndexOfBorderColor = CursorUtil.getColumnIndexOrThrow(_cursor, "borderColor");
      final int _cursorIndexOfBorderSize = CursorUtil.getColumnIndexOrThrow(_cursor, "borderSize");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "fontId");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundType");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfBackgroundShape = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundShape");
      final int _cursorIndexOfLineSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "lineSpace");
      final int _cursorIndexOfLetterSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "letterSpace");
      final int _cursorIndexOfAlignment = CursorUtil.getColumnIndexOrThrow(_cursor, "alignment");
      final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
      final List<TextStickerEntity> _result = new ArrayList<TextStickerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TextStickerEntity _item;
        _item = new TextStickerEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final long _tmpAddTime;
        _tmpAddTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.addTime = _tmpAddTime;
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.text = _tmpText;
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _item.textColor = _tmpTextColor;
        final int _tmpTextOpacity;
        _tmpTextOpacity = _cursor.getInt(_cursorIndexOfTextOpacity);
        _item.textOpacity = _tmpTextOpacity;
        final float _tmpShadowRadius;
        _tmpShadowRadius = _cursor.getFloat(_cursorIndexOfShadowRadius);
        _item.shadowRadius = _tmpShadowRadius;
        final int _tmpShadowColor;
        _tmpShadowColor = _cursor.getInt(_cursorIndexOfShadowColor);
        _item.shadowColor = _tmpShadowColor;
        final int _tmpBorderColor;
        _tmpBorderColor = _cursor.getInt(_cursorIndexOfBorderColor);
        _item.borderColor = _tmpBorderColor;
        final float _tmpBorderSize;
        _tmpBorderSize = _cursor.getFloat(_cursorIndexOfBorderSize);
        _item.borderSize = _tmpBorderSize;
        final long _tmpFontId;
        _tmpFontId = _cursor.getLong(_cursorIndexOfFontId);
        _item.fontId = _tmpFontId;
        final int _tmpBackgroundType;
        _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
        _item.backgroundType = _tmpBackgroundType;
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        _item.size = _tmpSize;
        final int _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
        _item.backgroundColor = _tmpBackgroundColor;
        final int _tmpBackgroundShape;
        _tmpBackgroundShape = _cursor.getInt(_cursorIndexOfBackgroundShape);
        _item.backgroundShape = _tmpBackgroundShape;
        final float _tmpLineSpace;
        _tmpLineSpace = _cursor.getFloat(_cursorIndexOfLineSpace);
        _item.lineSpace = _tmpLineSpace;
        final float _tmpLetterSpace;
        _tmpLetterSpace = _cursor.getFloat(_cursorIndexOfLetterSpace);
        _item.letterSpace = _tmpLetterSpace;
        _item.alignment = AlignTypeConverter.revertAlignment(_cursor.getInt(_cursorIndexOfAlignment));
        final long _tmpStickerId;
        _tmpStickerId = _cursor.getLong(_cursorIndexOfStickerId);
        _item.stickerId = _tmpStickerId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released straight away because, unlike loadAll, nothing reuses this statement.
      _statement.release();
    }
  }

  /**
   * Counts rows on the calling thread with a single aggregate query.
   */
  @Override
  public int getCount() {
    // COUNT(*) always returns one row, so the 0 branch below only covers an unexpected empty
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM recent_text_stickers", 0);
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
