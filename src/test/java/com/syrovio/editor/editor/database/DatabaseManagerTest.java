/*
 * Exercises the app's Room database through DatabaseManager under Robolectric. Each resource DAO
 * goes through insert, read, re-insert and delete. Drafts use the manager's own helpers, and
 * recent stickers are checked to stay capped at twenty. setUp hands AppContext the test
 * application and clears the singleton, so each test builds its own manager. tearDown closes that
 * manager's database and clears the singleton again. LiveData queries are read through latest,
 * while the recent-sticker test polls its DAO directly until the expected rows appear.
 */
package com.syrovio.editor.editor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.AppContext;

import com.syrovio.editor.editor.database.entity.StickerRecentEntity;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Nulling the static instance makes getInstance build a new manager against the context
        // just set, rather than reuse one from an earlier test.
        DatabaseManager.mInstance = null;
    }

    @After
    public void tearDown() {
        // Closes the database this test used before the instance is dropped.
        DatabaseManager.getInstance().getAppDatabase().close();
        DatabaseManager.mInstance = null;
    }

    /** The latest value of a Room LiveData, waiting for its query on Room's executor. */
    public static <T> T latest(LiveData<T> liveData) throws InterruptedException {
        // LiveData delivers to observers on the main thread, so each 10 ms pause also idles the
        // main looper. There are at most 1000 rounds, about ten seconds, before the assert fails.
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        liveData.observeForever(observer);
        try {
            for (int i = 0; i < 1000 && values.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no value delivered", !values.isEmpty());
            // Only the last delivered value is returned, since an earlier state may be delivered
            // first.
            return values.get(values.size() - 1);
        } finally {
            // Removing the observer in finally runs even when the assert fails, so the query does
            // not stay observed into later reads.
            liveData.removeObserver(observer);
        }
    }

    @Test
    public void resourcesAndDraftsAreStoredReadUpdatedAndDeleted() throws Exception {
        AppDatabase db = DatabaseManager.getInstance().getAppDatabase();

        StickerCateEntity sticker = new StickerCateEntity();
        sticker.id = 11;
        sticker.name = "Cats";
        sticker.stickerCount = 3;
        sticker.tags = new ArrayList<>(Arrays.asList("cute", "pets"));
        sticker.updateTime = new Date(1_600_000_000_000L);
        // The tag list and the date both round-trip through storage unchanged, as the three
        // asserts below check.
        db.stickerCateDao().insert(sticker);
        StickerCateEntity stickerRead = latest(db.stickerCateDao().loadAll()).get(0);
        assertEquals("Cats", stickerRead.name);
        assertEquals(Arrays.asList("cute", "pets"), stickerRead.tags);
        assertEquals(1_600_000_000_000L, stickerRead.updateTime.getTime());
        sticker.stickerCount = 5;
        // Inserting the same id again replaces the row instead of adding a second one or failing:
        // the count stays 1 and stickerCount reads 5. The other DAOs below are checked the same
        // way.
        db.stickerCateDao().insert(sticker);
        List<StickerCateEntity> stickers = latest(db.stickerCateDao().loadAll());
        assertEquals(1, stickers.size());
        assertEquals(5, stickers.get(0).stickerCount);
        db.stickerCateDao().delete(sticker);
        assertTrue(latest(db.stickerCateDao().loadAll()).isEmpty());

        LutFilterEntity lut = new LutFilterEntity();
        lut.id = 21;
        lut.name = "Film";
        lut.filterCount = 4;
        db.lutFilterDao().insert(lut);
        assertEquals(4, latest(db.lutFilterDao().loadAll()).get(0).filterCount);
        lut.filterCount = 6;
        db.lutFilterDao().insert(lut);
        List<LutFilterEntity> luts = latest(db.lutFilterDao().loadAll());
        assertEquals(1, luts.size());
        assertEquals(6, luts.get(0).filterCount);
        db.lutFilterDao().delete(lut);
        assertTrue(latest(db.lutFilterDao().loadAll()).isEmpty());

        FontEntity font = new FontEntity();
        font.id = 31;
        font.name = "Serif";
        font.title = "Serif Regular";
        db.fontDao().insert(font);
        // The font DAO also looks rows up by id, returning null once the row is deleted.
        assertEquals("Serif Regular", db.fontDao().query(31).title);
        font.title = "Serif Bold";
        db.fontDao().insert(font);
        assertEquals("Serif Bold", db.fontDao().query(31).title);
        assertEquals(1, latest(db.fontDao().loadAll()).size());
        db.fontDao().delete(font);
        assertNull(db.fontDao().query(31));

        MusicEntity music = new MusicEntity();
        music.id = 41;
        music.title = "Morning";
        music.duration = "12.5";
        music.category = new ArrayList<>(Arrays.asList("Comedy"));
        music.fileName = "morning.mp3";
        db.musicDao().insert(music);
        MusicEntity musicRead = latest(db.musicDao().loadAll()).get(0);
        assertEquals("morning.mp3", musicRead.fileName);
        assertEquals(Arrays.asList("Comedy"), musicRead.category);
        music.download = 1;
        db.musicDao().insert(music);
        List<MusicEntity> musics = latest(db.musicDao().loadAll());
        assertEquals(1, musics.size());
        assertEquals(1, musics.get(0).download);
        db.musicDao().delete(music);
        assertTrue(latest(db.musicDao().loadAll()).isEmpty());

        VideoDraftEntity draft = new VideoDraftEntity();
        // The test sets the draft id itself, and getVideoDraftEntity finds the row by that id.
        draft.id = 1_700_000_000_000L;
        draft.name = "Trip";
        draft.duration = 15_000;
        DatabaseManager.getInstance().insert(draft);
        VideoDraftEntity draftRead = DatabaseManager.getInstance().getVideoDraftEntity(draft.id);
        assertEquals("Trip", draftRead.name);
        assertEquals(15_000, draftRead.duration);
        // The test never sets importTime, so a positive value shows the manager's insert fills it
        // in.
        assertTrue(draftRead.importTime > 0);
        draft.name = "Trip 2";
        DatabaseManager.getInstance().update(draft);
        assertEquals("Trip 2", DatabaseManager.getInstance().getVideoDraftEntity(draft.id).name);
        assertEquals(1, DatabaseManager.getInstance().getVideoDraftEntityCount());
        DatabaseManager.getInstance().delete(draft);
        assertNull(DatabaseManager.getInstance().getVideoDraftEntity(draft.id));
        assertEquals(0, DatabaseManager.getInstance().getVideoDraftEntityCount());
    }

    @Test
    public void recentStickersKeepTheTwentyLatest() throws Exception {
        // There are 21 inserts, one past the cap. After insert i the list must hold min(i, 20)
        // rows with the newest path first: 20 rows after the 21st insert, not 21.
        for (int i = 1; i <= 21; i++) {
            StickerRecentEntity recent = new StickerRecentEntity();
            recent.path = "/stickers/" + i + ".png";
            recent.cateId = 7;
            recent.index = i;
            // useTime rises with i, so each new sticker is the most recent, and it is expected at
            // index 0.
            recent.useTime = i;
            DatabaseManager.getInstance().insert(recent);
            final int count = Math.min(i, 20);
            final String path = recent.path;
            List<StickerRecentEntity> rows = new ArrayList<>();
            // Polls up to 1000 times at 5 ms, because the row may appear only after the manager's
            // insert returns. The loop stops once both size and head match.
            for (int t = 0; t < 1000; t++) {
                rows = DatabaseManager.getInstance().getAppDatabase().stickerRecentDao().queryAll();
                if (rows.size() == count && rows.get(0).path.equals(path)) {
                    break;
                }
                Thread.sleep(5);
            }
            assertEquals(count, rows.size());
            assertEquals(path, rows.get(0).path);
        }
        List<StickerRecentEntity> rows = DatabaseManager.getInstance().getAppDatabase().stickerRecentDao().queryAll();
        // The 21st insert dropped the oldest row, sticker 1, so sticker 2 is now last.
        assertEquals("/stickers/2.png", rows.get(rows.size() - 1).path);
    }
}
