/*
 * Starts the app's network jobs against the local server inherited from ServerScreenTest, then
 * reads back what the server recorded and what the app stored. The module tests seed the home list
 * in AppPrefs, so a change or no change to that cache shows whether an answer was applied. An
 * error configured on the server has to reach the caller as an ApiException, and it must leave the
 * cache as it was. The crash test switches the shadowed connection from mobile to Wi-Fi and checks
 * that the saved report is uploaded once and then renamed.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.crash.CrashHandler;
import app.prefs.AppPrefs;
import app.resource.StickerCateRepository;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.model.HomeRecommendModel;
import com.syrovio.editor.editor.ui.activity.ServerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start-up network jobs against the local server: module answers and errors, the statistics
 * report and the crash upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerJobsTest extends ServerScreenTest {

    /**
     * A sticker-type home entry with its label in the language field, which is the field the
     * assertions compare.
     */
    private static HomeRecommendModel model(long id, String name) {
        HomeRecommendModel m = new HomeRecommendModel();
        m.id = id;
        m.type = HomeRecommendModel.TYPE_STICKER;
        m.language = name;
        return m;
    }

    @Test
    public void startUpModulesCacheTheServersHomeList() throws Exception {
        // A one-entry cache is seeded first, so seeing three entries proves the server's list
        // replaced it.
        AppPrefs.setHomeRecommendList(Collections.singletonList(model(99, "Old")));

        ModuleLoader.loadAllModules();

        waitFor("home list cached", () -> AppPrefs.getHomeRecommendList().size() == 3);
        List<HomeRecommendModel> cached = AppPrefs.getHomeRecommendList();
        assertEquals("Cats", cached.get(0).language);
        // The entry's relationId and its icon under the server's /files/ path both come from the
        // server's answer.
        assertEquals(101, cached.get(0).relationId);
        assertTrue(cached.get(0).icon.startsWith(server.getBaseUrl() + "/files/"));
        // The request the server decrypted carries the app's common fields.
        assertEquals("easycut", server.moduleRequests.get(0).get("channel").getAsString());
    }

    @Test
    public void moduleErrorReachesCallerAsApiExceptionAndCacheStays() throws Exception {
        AppPrefs.setHomeRecommendList(Collections.singletonList(model(99, "Cached")));
        // From now on, getHomePageList answers with errno 5001 instead of data.
        server.setModuleError("getHomePageList", 5001);

        // The callback may run on another thread, and either outcome is stored here, so a null
        // value means no answer has arrived yet.
        AtomicReference<Object> home = new AtomicReference<>();
        AppService.loadHomeRecommend(new ResultCallback<List<HomeRecommendModel>>() {
            @Override
            public void onError(ApiException e) {
                home.set(e);
            }

            @Override
            public void onSuccess(List<HomeRecommendModel> data) {
                home.set(data);
            }
        });
        waitFor("home answer", () -> home.get() != null);
        assertTrue(home.get() instanceof ApiException);

        ModuleLoader.loadAllModules();
        // Two recorded module requests, the failed home call and this start-up load, show that the
        // load reached the server. The sleep then gives a late cache write time to happen before
        // the cache is checked.
        waitFor("start-up request", () -> server.moduleRequests.size() == 2);
        Thread.sleep(100);
        List<HomeRecommendModel> cached = AppPrefs.getHomeRecommendList();
        // The error answer must leave the seeded single entry in place.
        assertEquals(1, cached.size());
        assertEquals("Cached", cached.get(0).language);

        // A detail with an unknown id: the module's errno reaches the caller.
        AtomicReference<Object> detail = new AtomicReference<>();
        StickerCateRepository.getInstance().fetchStickerDetail(999, new ResultCallback<StickerCateEntity>() {
            @Override
            public void onError(ApiException e) {
                detail.set(e);
            }

            @Override
            public void onSuccess(StickerCateEntity data) {
                detail.set(data);
            }
        });
        waitFor("detail answer", () -> detail.get() != null);
        assertTrue(detail.get() instanceof ApiException);
        // The message has to carry the errno the module sent, spelled the way the code spells it.
        assertTrue(((ApiException) detail.get()).getMessage().contains("erron=1002"));
    }

    @Test
    public void statisticsEventArrivesWithItsQueryFields() throws Exception {
        // The four arguments arrive as type, action, ex1 and ex2: "store", "sticker_download",
        // "101" and "home".
        StatisticsManager.getInstance().sendNormalExtras("store", "sticker_download", "101", "home");

        waitFor("statistics report", () -> !server.statistics.isEmpty());
        Map<String, String> q = server.statistics.get(0);
        assertEquals("sticker_download", q.get("action"));
        assertEquals("store", q.get("type"));
        assertEquals("101", q.get("ex1"));
        assertEquals("home", q.get("ex2"));
        // appver, channel, area and a non-empty mid are common fields that the report adds to
        // every event.
        assertEquals("4", q.get("appver"));
        assertEquals("easycut", q.get("channel"));
        assertEquals("apse", q.get("area"));
        assertFalse(q.get("mid").isEmpty());
    }

    @Test
    public void pendingCrashReportIsUploadedOnceOnWifiAndRenamed() throws Exception {
        // The first network is mobile, so the pending report has to wait.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The saved line is split on "===": "4", then the value that comes back as my_app_info,
        // then the text sent as LOGCAT.
        CrashHandler.saveCrashLog("4===easycut===java.lang.IllegalStateException: boom");
        File report = new File(CrashHandler.getCrashDir(), "crash_report");
        File reported = new File(CrashHandler.getCrashDir(), "crash_reported");

        CrashHandler.sendPendingReport();
        // On mobile nothing is uploaded, and the file stays as crash_report.
        assertTrue("kept for Wi-Fi", report.exists());
        assertTrue(server.crashReports.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A second call on Wi-Fi must not send the report again, because after the first upload
        // the file has been renamed to crash_reported.
        CrashHandler.sendPendingReport();
        CrashHandler.sendPendingReport();

        assertEquals(1, server.crashReports.size());
        Map<String, String> form = server.crashReports.get(0);
        assertEquals("java.lang.IllegalStateException: boom", form.get("LOGCAT"));
        assertEquals("easycut", form.get("my_app_info"));
        assertEquals("videoapp", form.get("pname"));
        assertFalse(report.exists());
        assertTrue(reported.exists());
    }
}
