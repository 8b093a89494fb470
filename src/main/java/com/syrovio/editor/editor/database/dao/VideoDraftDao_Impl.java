/*
 * Maps VideoDraftEntity objects to rows of the video_draft table through Room: it writes, reads,
 * counts, and serves an observable list. The constructor builds three adapters over the shared
 * RoomDatabase, and each adapter pairs one SQL statement with a bind method that fills its
 * numbered placeholders from an entity. insert, delete and update hand their varargs to those
 * adapters inside a single transaction per call. The one-shot reads take a pooled RoomSQLiteQuery,
 * run it through DBUtil, copy each cursor row into a new entity by column name, and close the
 * cursor and release the statement in finally. loadAll instead hands its query to the database's
 * invalidation tracker, which reruns it whenever video_draft changes.
 */
package com.syrovio.editor.editor.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.syrovio.editor.editor.database.entity.VideoDraftEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VideoDraftDao_Impl implements VideoDraftDao {
    /**
     * All adapters and queries below use this one database, so the transactions begun here also
     * cover the adapters' statements.
     */
    public final RoomDatabase __db;

    /**
     * Writes whole drafts with INSERT OR REPLACE; it is built once in the constructor and reused
     * by every insert call.
     */
    public final EntityInsertionAdapter<VideoDraftEntity> __insertionAdapterOfVideoDraftEntity;

    /**
     * Deletes by id only; the other fields of the passed drafts are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<VideoDraftEntity> __deletionAdapterOfVideoDraftEntity;

    /**
     * Rewrites every column of the row whose id matches the draft's id.
     */
    public final EntityDeletionOrUpdateAdapter<VideoDraftEntity> __updateAdapterOfVideoDraftEntity;

    public VideoDraftDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoDraftEntity = new EntityInsertionAdapter<VideoDraftEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a draft whose id was never set gets
                // a fresh key when id is an INTEGER PRIMARY KEY. A non-zero id that already exists
                // makes OR REPLACE remove the old row and insert this one. Placeholders 1 to 12
                // follow the column list, and bind must keep that order.
                return "INSERT OR REPLACE INTO `video_draft` (`id`,`name`,`useTime`,`importTime`,`duration`,`thumbPath`,`speed`,`clip`,`track`,`sticker`,`audio`,`transitions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoDraftEntity value) {
                // Index 1 is id, bound raw even when it is 0, because the 0-to-NULL step happens
                // in the SQL's nullif.
                stmt.bindLong(1, value.id);
                // String fields may be null, so each one is bound as SQL NULL explicitly rather
                // than passed to bindString, which does not accept null.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // useTime, importTime and duration are primitives and can never be null, so they
                // are bound without a check.
                stmt.bindLong(3, value.useTime);
                stmt.bindLong(4, value.importTime);
                stmt.bindLong(5, value.duration);
                if (value.thumbPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.thumbPath);
                }
                if (value.speed == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.speed);
                }
                if (value.clip == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.clip);
                }
                if (value.track == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.track);
                }
                if (value.sticker == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.sticker);
                }
                if (value.audio == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.audio);
                }
                if (value.transitions == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.transitions);
                }
            }
        };
        this.__deletionAdapterOfVideoDraftEntity = new EntityDeletionOrUpdateAdapter<VideoDraftEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id placeholder is bound; a draft whose id has no row deletes nothing
                // and raises no error.
                return "DELETE FROM `video_draft` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoDraftEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfVideoDraftEntity = new EntityDeletionOrUpdateAdapter<VideoDraftEntity>(__db) {
            @Override
            public String createQuery() {
                // The first twelve placeholders follow the insert's column order and the
                // thirteenth is the WHERE id. If the new values break a uniqueness constraint, OR
                // REPLACE removes the conflicting row instead of failing the update.
                return "UPDATE OR REPLACE `video_draft` SET `id` = ?,`name` = ?,`useTime` = ?,`importTime` = ?,`duration` = ?,`thumbPath` = ?,`speed` = ?,`clip` = ?,`track` = ?,`sticker` = ?,`audio` = ?,`transitions` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoDraftEntity value) {
                // Unlike the insert, id is bound as is with no nullif, so a draft with id 0
                // matches only a row whose id is 0.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.useTime);
                stmt.bindLong(4, value.importTime);
                stmt.bindLong(5, value.duration);
                if (value.thumbPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.thumbPath);
                }
                if (value.speed == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.speed);
                }
                if (value.clip == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.clip);
                }
                if (value.track == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.track);
                }
                if (value.sticker == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.sticker);
                }
                if (value.audio == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.audio);
                }
                if (value.transitions == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.transitions);
                }
                // The same id is bound again for the WHERE clause, so SET id = ? writes back the
                // key it matched on and the row keeps its id.
                stmt.bindLong(13, value.id);
            }
        };
    }

    @Override
    public void insert(final VideoDraftEntity... videoDraftEntity) {
        // Throws if a suspending coroutine transaction is open on this thread, since this blocking
        // call would run outside it.
        __db.assertNotSuspendingTransaction();
        // All drafts go in one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row written in this call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoDraftEntity.insert(videoDraftEntity);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally always closes the transaction begun above, and it commits
            // only when setTransactionSuccessful was reached.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final VideoDraftEntity... videoDraftEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per draft; the row count it reports is not
            // passed on, so callers cannot tell from this call whether any draft existed.
            __deletionAdapterOfVideoDraftEntity.handleMultiple(videoDraftEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final VideoDraftEntity... videoDraftEntity) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // _total starts at 0 and is added to once, so it equals the handleMultiple count. The
            // return inside try still runs endTransaction in finally, so the count reaches the
            // caller only after the transaction has ended.
            _total +=__updateAdapterOfVideoDraftEntity.handleMultiple(videoDraftEntity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int getCount() {
        // COUNT(*) yields one row even for an empty table, where its value is 0.
        final String _sql = "SELECT COUNT(*) FROM video_draft";
        // acquire takes a statement with 0 bind arguments from Room's shared pool, and the
        // statement must be released in finally so the pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied first, and null means no cancellation signal is
        // passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // The else branch keeps the result defined if the cursor is empty; with COUNT(*) that
            // case also gives 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, because a released statement
            // can be handed out again by the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<VideoDraftEntity> queryAll() {
        // Rows come back with the largest useTime first; drafts with equal useTime have no fixed
        // order between them.
        final String _sql = "SELECT * FROM video_draft ORDER BY useTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name rather than assumed from SELECT *, and
            // getColumnIndexOrThrow fails at once if the table lacks a column the entity reads.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "useTime");
            final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfClip = CursorUtil.getColumnIndexOrThrow(_cursor, "clip");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfTransitions = CursorUtil.getColumnIndexOrThrow(_cursor, "transitions");
            // The list is sized to the row count so it does not grow while filling; an empty table
            // gives an empty list, never null.
            final List<VideoDraftEntity> _result = new ArrayList<VideoDraftEntity>(_cursor.getCount());
            // Each row becomes a new VideoDraftEntity whose twelve fields are copied one by one,
            // and string columns holding NULL come back as null fields.
            while(_cursor.moveToNext()) {
                final VideoDraftEntity _item;
                _item = new VideoDraftEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                final long _tmpUseTime;
                _tmpUseTime = _cursor.getLong(_cursorIndexOfUseTime);
                _item.useTime = _tmpUseTime;
                final long _tmpImportTime;
                _tmpImportTime = _cursor.getLong(_cursorIndexOfImportTime);
                _item.importTime = _tmpImportTime;
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item.duration = _tmpDuration;
                final String _tmpThumbPath;
                _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _item.thumbPath = _tmpThumbPath;
                final String _tmpSpeed;
                _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
                _item.speed = _tmpSpeed;
                final String _tmpClip;
                _tmpClip = _cursor.getString(_cursorIndexOfClip);
                _item.clip = _tmpClip;
                final String _tmpTrack;
                _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
                _item.track = _tmpTrack;
                final String _tmpSticker;
                _tmpSticker = _cursor.getString(_cursorIndexOfSticker);
                _item.sticker = _tmpSticker;
                final String _tmpAudio;
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                _item.audio = _tmpAudio;
                final String _tmpTransitions;
                _tmpTransitions = _cursor.getString(_cursorIndexOfTransitions);
                _item.transitions = _tmpTransitions;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VideoDraftEntity query(long id) {
        // Looks up one draft by id, which is bound as parameter 1 rather than spliced into the SQL
        // text.
        final String _sql = "SELECT * FROM video_draft WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "useTime");
            final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfClip = CursorUtil.getColumnIndexOrThrow(_cursor, "clip");
            final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
            final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfTransitions = CursorUtil.getColumnIndexOrThrow(_cursor, "transitions");
            final VideoDraftEntity _result;
            // Only the first row is read, and null is returned when no draft has this id, so
            // callers must check for null.
            if(_cursor.moveToFirst()) {
                _result = new VideoDraftEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.name = _tmpName;
                final long _tmpUseTime;
                _tmpUseTime = _cursor.getLong(_cursorIndexOfUseTime);
                _result.useTime = _tmpUseTime;
                final long _tmpImportTime;
                _tmpImportTime = _cursor.getLong(_cursorIndexOfImportTime);
                _result.importTime = _tmpImportTime;
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _result.duration = _tmpDuration;
                final String _tmpThumbPath;
                _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                _result.thumbPath = _tmpThumbPath;
                final String _tmpSpeed;
                _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
                _result.speed = _tmpSpeed;
                final String _tmpClip;
                _tmpClip = _cursor.getString(_cursorIndexOfClip);
                _result.clip = _tmpClip;
                final String _tmpTrack;
                _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
                _result.track = _tmpTrack;
                final String _tmpSticker;
                _tmpSticker = _cursor.getString(_cursorIndexOfSticker);
                _result.sticker = _tmpSticker;
                final String _tmpAudio;
                _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                _result.audio = _tmpAudio;
                final String _tmpTransitions;
                _tmpTransitions = _cursor.getString(_cursorIndexOfTransitions);
                _result.transitions = _tmpTransitions;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Same cleanup order as the other reads: the cursor is closed first, then the
            // statement goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<VideoDraftEntity>> loadAll() {
        final String _sql = "SELECT * FROM video_draft ORDER BY useTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array ties refreshes to writes on video_draft, such as those made by
        // insert, delete and update; false marks the query as not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"video_draft"}, false, new Callable<List<VideoDraftEntity>>() {
            // The query is reused for every refresh, so it is released only once this callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<VideoDraftEntity> call() {
                // Each refresh runs the same bound _statement again, so this method only opens and
                // closes a cursor of its own.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfUseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "useTime");
                    final int _cursorIndexOfImportTime = CursorUtil.getColumnIndexOrThrow(_cursor, "importTime");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbPath");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
                    final int _cursorIndexOfClip = CursorUtil.getColumnIndexOrThrow(_cursor, "clip");
                    final int _cursorIndexOfTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "track");
                    final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
                    final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
                    final int _cursorIndexOfTransitions = CursorUtil.getColumnIndexOrThrow(_cursor, "transitions");
                    // Every refresh builds a new list, so a list already emitted to observers is
                    // not changed by later refreshes.
                    final List<VideoDraftEntity> _result = new ArrayList<VideoDraftEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final VideoDraftEntity _item;
                        _item = new VideoDraftEntity();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.id = _tmpId;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.name = _tmpName;
                        final long _tmpUseTime;
                        _tmpUseTime = _cursor.getLong(_cursorIndexOfUseTime);
                        _item.useTime = _tmpUseTime;
                        final long _tmpImportTime;
                        _tmpImportTime = _cursor.getLong(_cursorIndexOfImportTime);
                        _item.importTime = _tmpImportTime;
                        final long _tmpDuration;
                        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                        _item.duration = _tmpDuration;
                        final String _tmpThumbPath;
                        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
                        _item.thumbPath = _tmpThumbPath;
                        final String _tmpSpeed;
                        _tmpSpeed = _cursor.getString(_cursorIndexOfSpeed);
                        _item.speed = _tmpSpeed;
                        final String _tmpClip;
                        _tmpClip = _cursor.getString(_cursorIndexOfClip);
                        _item.clip = _tmpClip;
                        final String _tmpTrack;
                        _tmpTrack = _cursor.getString(_cursorIndexOfTrack);
                        _item.track = _tmpTrack;
                        final String _tmpSticker;
                        _tmpSticker = _cursor.getString(_cursorIndexOfSticker);
                        _item.sticker = _tmpSticker;
                        final String _tmpAudio;
                        _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                        _item.audio = _tmpAudio;
                        final String _tmpTransitions;
                        _tmpTransitions = _cursor.getString(_cursorIndexOfTransitions);
                        _item.transitions = _tmpTransitions;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor in finally frees it even when a column lookup throws,
                    // while the statement stays open for the next refresh.
                    _cursor.close();
                }
            }
        });
    }
}
