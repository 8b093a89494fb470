/*
 * Describes to Room an SQLite schema of eight tables (`recent_stickers`, `import_stickers`,
 * `recent_text_stickers`, `sticker_cate`, `font_table`, `lut_table`, `music_table`, `video_draft`)
 * and supplies the lifecycle hooks Room calls around them. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops and validates these tables, and it forwards create, open and
 * destructive-migration events to registered callbacks. The same eight table names appear in the
 * create, drop, validate, invalidation-tracker and clear code. A schema change therefore has to be
 * made the same way in all five places. Each DAO accessor builds its implementation lazily, at
 * most once per database instance, under this object's monitor.
 */
package com.syrovio.editor.editor.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syrovio.editor.editor.database.dao.FontDao;
import com.syrovio.editor.editor.database.dao.FontDao_Impl;
import com.syrovio.editor.editor.database.dao.LutFilterDao;
import com.syrovio.editor.editor.database.dao.LutFilterDao_Impl;
import com.syrovio.editor.editor.database.dao.MusicDao;
import com.syrovio.editor.editor.database.dao.MusicDao_Impl;
import com.syrovio.editor.editor.database.dao.StickerCateDao;
import com.syrovio.editor.editor.database.dao.StickerCateDao_Impl;
import com.syrovio.editor.editor.database.dao.StickerImportDao;
import com.syrovio.editor.editor.database.dao.StickerImportDao_Impl;
import com.syrovio.editor.editor.database.dao.StickerRecentDao;
import com.syrovio.editor.editor.database.dao.StickerRecentDao_Impl;
import com.syrovio.editor.editor.database.dao.TextStickerDao;
import com.syrovio.editor.editor.database.dao.TextStickerDao_Impl;
import com.syrovio.editor.editor.database.dao.VideoDraftDao;
import com.syrovio.editor.editor.database.dao.VideoDraftDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete AppDatabase that Room instantiates. It overrides the open-helper, invalidation-tracker
 * and clear hooks, and it caches one DAO per accessor in the volatile fields below.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Holds the result of stickerRecentDao(). It is null until the first call, then written once
   * under the lock. Being volatile lets the unlocked fast-path read see a fully constructed
   * instance.
   */
  public volatile StickerRecentDao _stickerRecentDao;

  /**
   * Written once by stickerImportDao() under the database monitor and read without locking
   * afterwards.
   */
  public volatile StickerImportDao _stickerImportDao;

  /**
   * Lazily filled by textStickerDao(); it stays null if that accessor is never called.
   */
  public volatile TextStickerDao _textStickerDao;

  /**
   * Cache for stickerCateDao(), following the same write-once, read-many rule as the fields above.
   */
  public volatile StickerCateDao _stickerCateDao;

  /**
   * Cache for fontDao(). Only that accessor assigns it, and only while holding the lock.
   */
  public volatile FontDao _fontDao;

  /**
   * Cache for lutFilterDao(); its volatility pairs with the unsynchronized null check in that
   * method.
   */
  public volatile LutFilterDao _lutFilterDao;

  /**
   * Cache for musicDao(). Once non-null it is never replaced.
   */
  public volatile MusicDao _musicDao;

  /**
   * Cache for videoDraftDao(). It is assigned under the same monitor that guards the other seven
   * DAO fields.
   */
  public volatile VideoDraftDao _videoDraftDao;

  /**
   * Builds the SQLite open helper for this database. Room asks for it once, with its
   * DatabaseConfiguration, and all schema work then happens inside the RoomOpenHelper callback
   * created here.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is what RoomOpenHelper compares with the file's stored version to choose
    // between create, migrate or plain open. The two strings passed after the delegate are the
    // hashes it checks against room_master_table, and the first of them must stay identical to the
    // value inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs for a brand-new database file, and again after dropAllTables during a destructive
      // migration. Every statement uses IF NOT EXISTS, so existing tables and indices are left
      // untouched if it runs over them.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by the non-null `path` text, so re-adding the same path conflicts on the
        // primary key rather than creating a second row. `index` is backtick-quoted because it is
        // an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_stickers` (`path` TEXT NOT NULL, `dynamicPath` TEXT, `stickerPath` TEXT, `isGif` INTEGER NOT NULL, `cateId` INTEGER NOT NULL, `useTime` INTEGER NOT NULL, `index` INTEGER NOT NULL, PRIMARY KEY(`path`))");
        // This unique index covers the same column as the primary key. Validation below expects
        // exactly this index name and column, so renaming it here without changing
        // onValidateSchema makes the open fail.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_stickers_path` ON `recent_stickers` (`path`)");
        // Keyed by `originPath`. `path` has no NOT NULL, so a row may be stored without it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `import_stickers` (`originPath` TEXT NOT NULL, `path` TEXT, `importTime` INTEGER NOT NULL, PRIMARY KEY(`originPath`))");
        // Unique over the nullable `path` column. Two rows with the same non-null path conflict,
        // while any number of rows with NULL path are allowed, because SQLite unique indices treat
        // NULLs as distinct.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_import_stickers_path` ON `import_stickers` (`path`)");
        // `id` is AUTOINCREMENT, so SQLite never reuses an id after its row is deleted.
        // `alignment` is the only INTEGER column in this table that accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_text_stickers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addTime` INTEGER NOT NULL, `text` TEXT, `textColor` INTEGER NOT NULL, `textOpacity` INTEGER NOT NULL, `shadowRadius` REAL NOT NULL, `shadowColor` INTEGER NOT NULL, `borderColor` INTEGER NOT NULL, `borderSize` REAL NOT NULL, `fontId` INTEGER NOT NULL, `backgroundType` INTEGER NOT NULL, `size` INTEGER NOT NULL, `backgroundColor` INTEGER NOT NULL, `backgroundShape` INTEGER NOT NULL, `lineSpace` REAL NOT NULL, `letterSpace` REAL NOT NULL, `alignment` INTEGER, `stickerId` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_text_stickers_id` ON `recent_text_stickers` (`id`)");
        // Here `id` has no AUTOINCREMENT and must be supplied by the caller. The first twelve
        // columns (`id` through `sortId`) match those of `font_table`, `lut_table` and
        // `music_table` exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_cate` (`id` INTEGER NOT NULL, `name` TEXT, `payType` TEXT, `zipDownloadUrl` TEXT, `coverUrl` TEXT, `status` INTEGER NOT NULL, `updateTime` INTEGER, `skuId` TEXT, `iconUrl` TEXT, `bannerUrl` TEXT, `fileMd5` TEXT, `sortId` INTEGER NOT NULL, `stickerCount` INTEGER NOT NULL, `tags` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `dynamicResourceUrl` TEXT, `dynamicResourceMd5` TEXT, `downloadTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sticker_cate_id` ON `sticker_cate` (`id`)");
        // Shares the twelve leading columns with `sticker_cate` and adds only `url` and `title`.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `font_table` (`id` INTEGER NOT NULL, `name` TEXT, `payType` TEXT, `zipDownloadUrl` TEXT, `coverUrl` TEXT, `status` INTEGER NOT NULL, `updateTime` INTEGER, `skuId` TEXT, `iconUrl` TEXT, `bannerUrl` TEXT, `fileMd5` TEXT, `sortId` INTEGER NOT NULL, `url` TEXT, `title` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_font_table_id` ON `font_table` (`id`)");
        // Shares the twelve leading columns and adds `filterCount`, `tags` and a required
        // `importTime`.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lut_table` (`id` INTEGER NOT NULL, `name` TEXT, `payType` TEXT, `zipDownloadUrl` TEXT, `coverUrl` TEXT, `status` INTEGER NOT NULL, `updateTime` INTEGER, `skuId` TEXT, `iconUrl` TEXT, `bannerUrl` TEXT, `fileMd5` TEXT, `sortId` INTEGER NOT NULL, `filterCount` INTEGER NOT NULL, `tags` TEXT, `importTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lut_table_id` ON `lut_table` (`id`)");
        // `duration` is TEXT in this table, whereas it is a NOT NULL INTEGER in `video_draft`.
        // `download` is a required INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `music_table` (`id` INTEGER NOT NULL, `name` TEXT, `payType` TEXT, `zipDownloadUrl` TEXT, `coverUrl` TEXT, `status` INTEGER NOT NULL, `updateTime` INTEGER, `skuId` TEXT, `iconUrl` TEXT, `bannerUrl` TEXT, `fileMd5` TEXT, `sortId` INTEGER NOT NULL, `title` TEXT, `fileName` TEXT, `author` TEXT, `url` TEXT, `duration` TEXT, `country` TEXT, `category` TEXT, `filePath` TEXT, `download` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_music_table_id` ON `music_table` (`id`)");
        // Auto-incrementing `id`. The `speed`, `clip`, `track`, `sticker`, `audio` and
        // `transitions` columns are nullable TEXT, so the schema imposes no structure on their
        // contents.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_draft` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `useTime` INTEGER NOT NULL, `importTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `thumbPath` TEXT, `speed` TEXT, `clip` TEXT, `track` TEXT, `sticker` TEXT, `audio` TEXT, `transitions` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_video_draft_id` ON `video_draft` (`id`)");
        // Bookkeeping table used by Room itself. It is not dropped by dropAllTables and not listed
        // in the invalidation tracker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under key 42. Rerunning this after a destructive
        // drop, which leaves room_master_table in place, overwrites that row instead of failing on
        // the existing key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f34f819bd2de38fc30d6fc227d49e432')");
      }

      // Invoked when a destructive migration is permitted and no migration path applies.
      // RoomOpenHelper then runs createAllTables, so this method only has to remove the eight
      // entity tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // None of these tables declares foreign keys, so the drop order does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `recent_stickers`");
        _db.execSQL("DROP TABLE IF EXISTS `import_stickers`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_text_stickers`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_cate`");
        _db.execSQL("DROP TABLE IF EXISTS `font_table`");
        _db.execSQL("DROP TABLE IF EXISTS `lut_table`");
        _db.execSQL("DROP TABLE IF EXISTS `music_table`");
        _db.execSQL("DROP TABLE IF EXISTS `video_draft`");
        // The callback list is null when none were registered, and this check skips the loop in
        // that case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Runs after all tables are dropped, so each callback sees an empty schema. Room's
            // bookkeeping table is still present at that point.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file. It only notifies callbacks, which can then
      // seed data into the freshly created tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialized and before callbacks run, so
        // anything they trigger already finds an open database.
        mDatabase = _db;
        // Prepares change tracking for the eight tables passed to the InvalidationTracker, before
        // user onOpen callbacks run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before migrations run, this removes any FTS content-sync triggers so that migration
      // statements can alter tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because no FTS tables are declared, so there are no sync triggers to recreate
      // after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // RoomOpenHelper calls this to confirm that the on-disk tables match the expected shape.
      // Checks run in a fixed table order and return at the first mismatch, so a failure report
      // names only one table even if several differ.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes a name, a type affinity, a not-null flag, a primary-key
        // position (0 means not part of the key), a default value, and where the definition came
        // from.
        final HashMap<String, TableInfo.Column> _columnsRecentStickers = new HashMap<String, TableInfo.Column>(7);
        // `path` is TEXT NOT NULL and the sole primary key, hence true and position 1. Any column
        // outside the key gets position 0.
        _columnsRecentStickers.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // In the DDL this column has no NOT NULL, so the flag is false. A mismatch in this flag
        // alone fails validation.
        _columnsRecentStickers.put("dynamicPath", new TableInfo.Column("dynamicPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentStickers.put("stickerPath", new TableInfo.Column("stickerPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentStickers.put("isGif", new TableInfo.Column("isGif", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentStickers.put("cateId", new TableInfo.Column("cateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentStickers.put("useTime", new TableInfo.Column("useTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The map key is the plain column name; the backticks are only needed in SQL text.
        _columnsRecentStickers.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, so a table on disk that has any would not be equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentStickers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentStickers = new HashSet<TableInfo.Index>(1);
        // Unique index named exactly as in createAllTables, over the single column `path`.
        _indicesRecentStickers.add(new TableInfo.Index("index_recent_stickers_path", true, Arrays.asList("path")));
        final TableInfo _infoRecentStickers = new TableInfo("recent_stickers", _columnsRecentStickers, _foreignKeysRecentStickers, _indicesRecentStickers);
        // Reads the live table's columns, foreign keys and indices from the open database.
        final TableInfo _existingRecentStickers = TableInfo.read(_db, "recent_stickers");
        // A difference in any column, foreign key or index makes equals false and stops validation
        // here.
        if (! _infoRecentStickers.equals(_existingRecentStickers)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions one after the other for diagnosis.
          return new RoomOpenHelper.ValidationResult(false, "recent_stickers(com.syrovio.editor.editor.database.entity.StickerRecentEntity).\n"
                  + " Expected:\n" + _infoRecentStickers + "\n"
                  + " Found:\n" + _existingRecentStickers);
        }
        // Three columns, with `originPath` as the key at position 1.
        final HashMap<String, TableInfo.Column> _columnsImportStickers = new HashMap<String, TableInfo.Column>(3);
        _columnsImportStickers.put("originPath", new TableInfo.Column("originPath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImportStickers.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImportStickers.put("importTime", new TableInfo.Column("importTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImportStickers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImportStickers = new HashSet<TableInfo.Index>(1);
        // Expected to be unique even though `path` itself is nullable, matching the DDL.
        _indicesImportStickers.add(new TableInfo.Index("index_import_stickers_path", true, Arrays.asList("path")));
        final TableInfo _infoImportStickers = new TableInfo("import_stickers", _columnsImportStickers, _foreignKeysImportStickers, _indicesImportStickers);
        final TableInfo _existingImportStickers = TableInfo.read(_db, "import_stickers");
        if (! _infoImportStickers.equals(_existingImportStickers)) {
          return new RoomOpenHelper.ValidationResult(false, "import_stickers(com.syrovio.editor.editor.database.entity.StickerImportEntity).\n"
                  + " Expected:\n" + _infoImportStickers + "\n"
                  + " Found:\n" + _existingImportStickers);
        }
        // Eighteen expected columns, one for each column in the CREATE TABLE for
        // `recent_text_stickers`.
        final HashMap<String, TableInfo.Column> _columnsRecentTextStickers = new HashMap<String, TableInfo.Column>(18);
        // Flagged not-null with key position 1, because the DDL declares it INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL.
        _columnsRecentTextStickers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("textColor", new TableInfo.Column("textColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("textOpacity", new TableInfo.Column("textOpacity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Float-valued fields (`shadowRadius`, `borderSize`, `lineSpace`, `letterSpace`) must be
        // declared as REAL on both sides to compare equal.
        _columnsRecentTextStickers.put("shadowRadius", new TableInfo.Column("shadowRadius", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("shadowColor", new TableInfo.Column("shadowColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("borderColor", new TableInfo.Column("borderColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("borderSize", new TableInfo.Column("borderSize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("fontId", new TableInfo.Column("fontId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("backgroundType", new TableInfo.Column("backgroundType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("backgroundColor", new TableInfo.Column("backgroundColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("backgroundShape", new TableInfo.Column("backgroundShape", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("lineSpace", new TableInfo.Column("lineSpace", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("letterSpace", new TableInfo.Column("letterSpace", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable, so false here, matching the lack of NOT NULL in the DDL.
        _columnsRecentTextStickers.put("alignment", new TableInfo.Column("alignment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentTextStickers.put("stickerId", new TableInfo.Column("stickerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentTextStickers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentTextStickers = new HashSet<TableInfo.Index>(1);
        _indicesRecentTextStickers.add(new TableInfo.Index("index_recent_text_stickers_id", true, Arrays.asList("id")));
        final TableInfo _infoRecentTextStickers = new TableInfo("recent_text_stickers", _columnsRecentTextStickers, _foreignKeysRecentTextStickers, _indicesRecentTextStickers);
        final TableInfo _existingRecentTextStickers = TableInfo.read(_db, "recent_text_stickers");
        if (! _infoRecentTextStickers.equals(_existingRecentTextStickers)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_text_stickers(com.syrovio.editor.editor.database.entity.TextStickerEntity).\n"
                  + " Expected:\n" + _infoRecentTextStickers + "\n"
                  + " Found:\n" + _existingRecentTextStickers);
        }
        // Nineteen columns. The first twelve entries repeat verbatim in the font, lut and music
        // blocks, so a change to a shared column must be mirrored in all four blocks and their
        // DDL.
        final HashMap<String, TableInfo.Column> _columnsStickerCate = new HashMap<String, TableInfo.Column>(19);
        _columnsStickerCate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("payType", new TableInfo.Column("payType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("zipDownloadUrl", new TableInfo.Column("zipDownloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `updateTime` is a nullable INTEGER in all four tables that share it, unlike the required
        // `status` and `sortId`.
        _columnsStickerCate.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("skuId", new TableInfo.Column("skuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("sortId", new TableInfo.Column("sortId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("stickerCount", new TableInfo.Column("stickerCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `width` and `height` are required integers, both here and in the DDL.
        _columnsStickerCate.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("dynamicResourceUrl", new TableInfo.Column("dynamicResourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("dynamicResourceMd5", new TableInfo.Column("dynamicResourceMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStickerCate.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerCate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerCate = new HashSet<TableInfo.Index>(1);
        _indicesStickerCate.add(new TableInfo.Index("index_sticker_cate_id", true, Arrays.asList("id")));
        final TableInfo _infoStickerCate = new TableInfo("sticker_cate", _columnsStickerCate, _foreignKeysStickerCate, _indicesStickerCate);
        final TableInfo _existingStickerCate = TableInfo.read(_db, "sticker_cate");
        if (! _infoStickerCate.equals(_existingStickerCate)) {
          return new RoomOpenHelper.ValidationResult(false, "sticker_cate(com.syrovio.editor.editor.database.entity.resource.StickerCateEntity).\n"
                  + " Expected:\n" + _infoStickerCate + "\n"
                  + " Found:\n" + _existingStickerCate);
        }
        // Fourteen columns: the twelve shared ones plus `url` and `title`.
        final HashMap<String, TableInfo.Column> _columnsFontTable = new HashMap<String, TableInfo.Column>(14);
        _columnsFontTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("payType", new TableInfo.Column("payType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("zipDownloadUrl", new TableInfo.Column("zipDownloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("skuId", new TableInfo.Column("skuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("sortId", new TableInfo.Column("sortId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFontTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFontTable = new HashSet<TableInfo.Index>(1);
        _indicesFontTable.add(new TableInfo.Index("index_font_table_id", true, Arrays.asList("id")));
        final TableInfo _infoFontTable = new TableInfo("font_table", _columnsFontTable, _foreignKeysFontTable, _indicesFontTable);
        final TableInfo _existingFontTable = TableInfo.read(_db, "font_table");
        if (! _infoFontTable.equals(_existingFontTable)) {
          return new RoomOpenHelper.ValidationResult(false, "font_table(com.syrovio.editor.editor.database.entity.resource.FontEntity).\n"
                  + " Expected:\n" + _infoFontTable + "\n"
                  + " Found:\n" + _existingFontTable);
        }
        // Fifteen columns; `importTime` is required, unlike the nullable `updateTime`.
        final HashMap<String, TableInfo.Column> _columnsLutTable = new HashMap<String, TableInfo.Column>(15);
        _columnsLutTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("payType", new TableInfo.Column("payType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("zipDownloadUrl", new TableInfo.Column("zipDownloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("skuId", new TableInfo.Column("skuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("sortId", new TableInfo.Column("sortId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("filterCount", new TableInfo.Column("filterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLutTable.put("importTime", new TableInfo.Column("importTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLutTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLutTable = new HashSet<TableInfo.Index>(1);
        _indicesLutTable.add(new TableInfo.Index("index_lut_table_id", true, Arrays.asList("id")));
        final TableInfo _infoLutTable = new TableInfo("lut_table", _columnsLutTable, _foreignKeysLutTable, _indicesLutTable);
        final TableInfo _existingLutTable = TableInfo.read(_db, "lut_table");
        if (! _infoLutTable.equals(_existingLutTable)) {
          return new RoomOpenHelper.ValidationResult(false, "lut_table(com.syrovio.editor.editor.database.entity.resource.LutFilterEntity).\n"
                  + " Expected:\n" + _infoLutTable + "\n"
                  + " Found:\n" + _existingLutTable);
        }
        // Twenty-one columns, the most of any table in this schema.
        final HashMap<String, TableInfo.Column> _columnsMusicTable = new HashMap<String, TableInfo.Column>(21);
        _columnsMusicTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("payType", new TableInfo.Column("payType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("zipDownloadUrl", new TableInfo.Column("zipDownloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("skuId", new TableInfo.Column("skuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("sortId", new TableInfo.Column("sortId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Declared TEXT here. Validation compares affinity, so changing it to INTEGER in only one
        // of the two places breaks the open.
        _columnsMusicTable.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTable.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `download` must be not-null to match `download INTEGER NOT NULL`.
        _columnsMusicTable.put("download", new TableInfo.Column("download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicTable = new HashSet<TableInfo.Index>(1);
        _indicesMusicTable.add(new TableInfo.Index("index_music_table_id", true, Arrays.asList("id")));
        final TableInfo _infoMusicTable = new TableInfo("music_table", _columnsMusicTable, _foreignKeysMusicTable, _indicesMusicTable);
        final TableInfo _existingMusicTable = TableInfo.read(_db, "music_table");
        if (! _infoMusicTable.equals(_existingMusicTable)) {
          return new RoomOpenHelper.ValidationResult(false, "music_table(com.syrovio.editor.editor.database.entity.resource.MusicEntity).\n"
                  + " Expected:\n" + _infoMusicTable + "\n"
                  + " Found:\n" + _existingMusicTable);
        }
        // Twelve columns for `video_draft`.
        final HashMap<String, TableInfo.Column> _columnsVideoDraft = new HashMap<String, TableInfo.Column>(12);
        // Key position 1 and not-null, consistent with the AUTOINCREMENT primary key in the DDL.
        _columnsVideoDraft.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("useTime", new TableInfo.Column("useTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("importTime", new TableInfo.Column("importTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Required INTEGER here, in contrast with the TEXT `duration` of `music_table`.
        _columnsVideoDraft.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("thumbPath", new TableInfo.Column("thumbPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("speed", new TableInfo.Column("speed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("clip", new TableInfo.Column("clip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("track", new TableInfo.Column("track", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("sticker", new TableInfo.Column("sticker", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("audio", new TableInfo.Column("audio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoDraft.put("transitions", new TableInfo.Column("transitions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoDraft = new HashSet<TableInfo.Index>(1);
        // The last of the eight unique indices. Each one is named `index_<table>_<column>`.
        _indicesVideoDraft.add(new TableInfo.Index("index_video_draft_id", true, Arrays.asList("id")));
        final TableInfo _infoVideoDraft = new TableInfo("video_draft", _columnsVideoDraft, _foreignKeysVideoDraft, _indicesVideoDraft);
        final TableInfo _existingVideoDraft = TableInfo.read(_db, "video_draft");
        if (! _infoVideoDraft.equals(_existingVideoDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "video_draft(com.syrovio.editor.editor.database.entity.VideoDraftEntity).\n"
                  + " Expected:\n" + _infoVideoDraft + "\n"
                  + " Found:\n" + _existingVideoDraft);
        }
        // Reached only when all eight tables matched; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f34f819bd2de38fc30d6fc227d49e432", "c1d8dfeea440d4e5b308d57374576bfa");
    // A null `configuration.name` gives an in-memory database. The callback is the RoomOpenHelper
    // built above, so every create, open and migrate event passes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the DatabaseConfiguration, so the SQLite implementation is chosen by
    // whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Creates the tracker that reports which of the eight tables changed, so observers can requery.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Empty because there are no FTS tables whose changes need mapping to a content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no database views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can be registered only for the names listed here, so a new table has to be added
    // to this list as well as to the DDL.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_stickers","import_stickers","recent_text_stickers","sticker_cate","font_table","lut_table","music_table","video_draft");
  }

  /**
   * Deletes every row from all eight tables in one transaction, then compacts the file. The table
   * definitions and room_master_table are left as they are.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    // Obtained before the transaction begins, so the same connection serves the deletes, the
    // checkpoint and the VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through RoomDatabase rather than `_db`, so Room's own transaction handling, including
      // invalidation tracking, applies to these deletes.
      super.beginTransaction();
      // With no foreign keys between the tables, the DELETE order is free.
      _db.execSQL("DELETE FROM `recent_stickers`");
      _db.execSQL("DELETE FROM `import_stickers`");
      _db.execSQL("DELETE FROM `recent_text_stickers`");
      _db.execSQL("DELETE FROM `sticker_cate`");
      _db.execSQL("DELETE FROM `font_table`");
      _db.execSQL("DELETE FROM `lut_table`");
      _db.execSQL("DELETE FROM `music_table`");
      _db.execSQL("DELETE FROM `video_draft`");
      // If any DELETE throws, this line is skipped and endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Commits only when marked successful. The exception, if any, still propagates after the
      // finally block completes.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM. The
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
      // transaction, the database is still in one after endTransaction, so compaction is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that pages freed by the deletes are returned to the filesystem.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking. The first read avoids the lock once the DAO exists, and the
   * second read under the lock stops two racing threads from each building one.
   */
  @Override
  public StickerRecentDao stickerRecentDao() {
    // This is the fast path: once the field is set, no synchronization is needed.
    if (_stickerRecentDao != null) {
      return _stickerRecentDao;
    } else {
      // All eight accessors lock on this same object, so first-time creation of different DAOs is
      // serialized.
      synchronized(this) {
        // Re-check inside the lock, because another thread may have assigned the field between the
        // first check and acquiring the monitor.
        if(_stickerRecentDao == null) {
          // The DAO receives this database instance; every call to the accessor afterwards returns
          // this same object.
          _stickerRecentDao = new StickerRecentDao_Impl(this);
        }
        // Returns from inside the lock, so the caller gets the value that was just written or
        // found.
        return _stickerRecentDao;
      }
    }
  }

  /**
   * Same lazy, at-most-once scheme. A thread that loses the race finds the field already set after
   * it takes the lock.
   */
  @Override
  public StickerImportDao stickerImportDao() {
    if (_stickerImportDao != null) {
      return _stickerImportDao;
    } else {
      synchronized(this) {
        if(_stickerImportDao == null) {
          _stickerImportDao = new StickerImportDao_Impl(this);
        }
        return _stickerImportDao;
      }
    }
  }

  /**
   * Returns the cached text-sticker DAO, creating it on the first call.
   */
  @Override
  public TextStickerDao textStickerDao() {
    if (_textStickerDao != null) {
      return _textStickerDao;
    } else {
      synchronized(this) {
        if(_textStickerDao == null) {
          _textStickerDao = new TextStickerDao_Impl(this);
        }
        return _textStickerDao;
      }
    }
  }

  /**
   * The first call pays for the lock and for construction; later calls only read the volatile
   * field.
   */
  @Override
  public StickerCateDao stickerCateDao() {
    if (_stickerCateDao != null) {
      return _stickerCateDao;
    } else {
      synchronized(this) {
        if(_stickerCateDao == null) {
          _stickerCateDao = new StickerCateDao_Impl(this);
        }
        return _stickerCateDao;
      }
    }
  }

  /**
   * Builds FontDao_Impl at most once per database instance.
   */
  @Override
  public FontDao fontDao() {
    if (_fontDao != null) {
      return _fontDao;
    } else {
      synchronized(this) {
        if(_fontDao == null) {
          _fontDao = new FontDao_Impl(this);
        }
        return _fontDao;
      }
    }
  }

  /**
   * If construction throws, the field stays null and the next call tries again.
   */
  @Override
  public LutFilterDao lutFilterDao() {
    if (_lutFilterDao != null) {
      return _lutFilterDao;
    } else {
      synchronized(this) {
        if(_lutFilterDao == null) {
          _lutFilterDao = new LutFilterDao_Impl(this);
        }
        return _lutFilterDao;
      }
    }
  }

  /**
   * Concurrent first calls block on the monitor, and the losers return the instance the winner
   * stored.
   */
  @Override
  public MusicDao musicDao() {
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }

  /**
   * The last accessor. A new DAO added to this class needs its own volatile field and an accessor
   * built the same way.
   */
  @Override
  public VideoDraftDao videoDraftDao() {
    if (_videoDraftDao != null) {
      return _videoDraftDao;
    } else {
      synchronized(this) {
        if(_videoDraftDao == null) {
          _videoDraftDao = new VideoDraftDao_Impl(this);
        }
        return _videoDraftDao;
      }
    }
  }
}
