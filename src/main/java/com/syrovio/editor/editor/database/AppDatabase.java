/*
 * Declares the editor's Room database as an abstract class with one accessor per DAO.
 * DatabaseManager passes this class to Room.databaseBuilder, which supplies the concrete instance
 * whose accessors return working DAOs.
 */
package com.syrovio.editor.editor.database;

import androidx.room.RoomDatabase;

import com.syrovio.editor.editor.database.dao.FontDao;
import com.syrovio.editor.editor.database.dao.LutFilterDao;
import com.syrovio.editor.editor.database.dao.MusicDao;
import com.syrovio.editor.editor.database.dao.StickerCateDao;
import com.syrovio.editor.editor.database.dao.StickerImportDao;
import com.syrovio.editor.editor.database.dao.StickerRecentDao;
import com.syrovio.editor.editor.database.dao.TextStickerDao;
import com.syrovio.editor.editor.database.dao.VideoDraftDao;

/**
 * <pre>
 *     desc   : 数据库映射类
 * </pre>
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * Each accessor is abstract because Room fills it in, and callers reach every table only
     * through these methods.
     */
    public abstract VideoDraftDao videoDraftDao();
    public abstract FontDao fontDao();
    public abstract MusicDao musicDao();
    public abstract StickerCateDao stickerCateDao();
    public abstract LutFilterDao lutFilterDao();
    public abstract TextStickerDao textStickerDao();
    public abstract StickerImportDao stickerImportDao();
    public abstract StickerRecentDao stickerRecentDao();
}
