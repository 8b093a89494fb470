/*
 * Builds one Room database lazily and sends each entity type to its DAO, setting timestamps before
 * drafts and imported stickers are written. Draft and imported-sticker writes run on the calling
 * thread. Text-sticker and recent-sticker inserts, and imported-sticker deletes, are handed to
 * GlobalPool. The two recent-list inserts read the whole table first and delete the last listed
 * row once twenty or more rows exist. Live lists come back as LiveData mapped from the DAO
 * queries.
 */
package com.syrovio.editor.editor.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.core.AppContext;
import app.threadpool.GlobalPool;

import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.database.entity.StickerRecentEntity;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 数据库管理类
 * </pre>
 */
public class DatabaseManager {
    /**
     * Volatile, so the double-checked locking in getInstance never gives another thread a
     * half-built manager.
     */
    public volatile static DatabaseManager mInstance;

    public AppDatabase mAppDatabase;

    public DatabaseManager() {
        RoomDatabase.Builder<AppDatabase> builder = Room
                .databaseBuilder(AppContext.getContext(), AppDatabase.class, "editor_db.db");
        // Without this, Room rejects queries on the main thread, and the synchronous draft, font
        // and imported-sticker calls below rely on it.
        builder.allowMainThreadQueries();
        mAppDatabase = builder.build();
    }

    public static DatabaseManager getInstance() {
        if (mInstance == null) {
            synchronized (DatabaseManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two databases.
                if (mInstance == null) {
                    mInstance = new DatabaseManager();
                }
            }
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return mAppDatabase;
    }

    /**
     * 插入视频草稿
     */
    public void insert(VideoDraftEntity draftEntity) {
        // Both times are set to now before the row is written, and update later refreshes only
        // useTime, so importTime keeps the time of the first insert.
        draftEntity.importTime = System.currentTimeMillis();
        draftEntity.useTime = System.currentTimeMillis();
        getAppDatabase().videoDraftDao().insert(draftEntity);
    }

    /**
     * 获取视频草稿
     */
    public VideoDraftEntity getVideoDraftEntity(long timeStamp) {
        return getAppDatabase().videoDraftDao().query(timeStamp);
    }

    /**
     * 获取草稿数量
     */
    public int getVideoDraftEntityCount() {
        return getAppDatabase().videoDraftDao().getCount();
    }

    public LiveData<List<VideoDraftEntity>> getRecentVideoDraftEntity() {
        return Transformations.map(
                getAppDatabase().videoDraftDao().loadAll(),
                list -> list
        );
    }

    /**
     * The identity mapping used for the draft list.
     */
    public static List<VideoDraftEntity> identity(List<VideoDraftEntity> list) {
        return list;
    }

    public void update(VideoDraftEntity draftEntity) {
        draftEntity.useTime = System.currentTimeMillis();
        getAppDatabase().videoDraftDao().update(draftEntity);
    }

    public void delete(VideoDraftEntity draftEntity) {
        getAppDatabase().videoDraftDao().delete(draftEntity);
    }

    /**
     * 插入文字贴纸
     */
    public void insert(TextStickerEntity stickerEntity) {
        GlobalPool.execute(() -> {
            // Runs on a GlobalPool thread, so the caller returns before the row is written, and a
            // null list is treated as empty.
            List<TextStickerEntity> stickers = getAppDatabase().textStickerDao().queryAll();
            if (stickers == null) {
                stickers = new ArrayList<>();
            }
            // 与已有贴纸相同则更新
            for (TextStickerEntity sticker : stickers) {
                if (sticker.equals(stickerEntity)) {
                    // Copying the stored id makes update target the existing row instead of adding
                    // a second one.
                    stickerEntity.id = sticker.id;
                    getAppDatabase().textStickerDao().update(stickerEntity);
                    return;
                }
            }
            // At twenty or more rows the last listed row is deleted before the insert, so a table
            // of twenty stays at twenty and a table of twenty-five stays at twenty-five.
            if (stickers.size() >= 20) {
                getAppDatabase().textStickerDao().delete(stickers.get(stickers.size() - 1));
                getAppDatabase().textStickerDao().insert(stickerEntity);
            } else {
                getAppDatabase().textStickerDao().insert(stickerEntity);
            }
        });
    }

    public TextStickerEntity getTextStickerEntity(long id) {
        return getAppDatabase().textStickerDao().query(id);
    }

    public void getFontTypeFace(long fontId, TextStickerEntity stickerEntity) {
        if (stickerEntity == null) {
            return;
        }
        FontEntity fontEntity = getAppDatabase().fontDao().query(fontId);
        // A typeface that is already set is kept, and a missing font row leaves the sticker
        // unchanged.
        if (stickerEntity.typeface == null && fontEntity != null) {
            stickerEntity.typeface = fontEntity.getTypeface();
        }
    }

    public LiveData<List<TextStickerEntity>> getRecentStickerTexts() {
        return Transformations.map(
                getAppDatabase().textStickerDao().loadAll(),
                items -> {
                    // Transformations.map runs this on the main thread, so each sticker triggers
                    // one synchronous font lookup there.
                    for (TextStickerEntity item : items) {
                        FontEntity font = getAppDatabase().fontDao().query(item.fontId);
                        if (item.typeface == null && font != null) {
                            item.typeface = font.getTypeface();
                        }
                    }
                    return items;
                }
        );
    }

    /**
     * 添加最近使用的贴纸
     */
    public void insert(StickerRecentEntity entity) {
        // An entity with cateId -1 is dropped without touching the database.
        if (entity.cateId == -1) {
            return;
        }
        GlobalPool.execute(() -> {
            List<StickerRecentEntity> stickers = getAppDatabase().stickerRecentDao().queryAll();
            // Same twenty-row cap as text stickers, but no equal entry is looked up first.
            if (stickers != null && stickers.size() >= 20) {
                // queryAll is newest first, so the last one is the oldest.
                getAppDatabase().stickerRecentDao().delete(stickers.get(stickers.size() - 1));
                getAppDatabase().stickerRecentDao().insert(entity);
            } else {
                getAppDatabase().stickerRecentDao().insert(entity);
            }
        });
    }

    /**
     * 插入导入贴纸
     */
    public void insert(StickerImportEntity entity) {
        entity.importTime = System.currentTimeMillis();
        getAppDatabase().stickerImportDao().insert(entity);
    }

    public void delete(StickerImportEntity... entity) {
        // The varargs array is captured here and deleted later on a GlobalPool thread.
        GlobalPool.execute(() -> getAppDatabase().stickerImportDao().delete(entity));
    }
}
