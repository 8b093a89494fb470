/*
 * Checks app authentication, and the record kit that depends on it, under Robolectric against the
 * local API server inherited from the base test, which the tests expect to refuse the app. Each
 * test binds an auth object to the plain application and calls authInvokeCheck first. authenticate
 * then posts the request and polls until a callback fills in Result. The recording test uses the
 * shared instance from getInstance rather than a new one, and expects startRecord to report that
 * instance's failed status without ever reaching the native recorder.
 */
package com.qihoo.livecloud.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordKit;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.syrovio.editor.editor.ui.activity.ServerScreenTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localserver.LocalApiServer;
import standin.vsshoot.ShadowNativeRecord;

/**
 * The SDK's app authentication against the licence server's stand-in, which refuses every app,
 * and the record kit that depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHVCAppAuthTest extends ServerScreenTest {

    /**
     * A fresh folder for each test to hold the recorder's output; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The config sets the application to the plain Application class, so no app-specific start-up
     * runs before these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearDelay() {
        // Runs after every test, so the delay set in authNotInvokedInTimeIsMarked cannot leak into
        // later tests in the same JVM.
        System.clearProperty(CloudControlManager.DELAY_PROPERTY);
    }

    @Test
    public void apiAuthIsRefusedByTheLicenceServer() throws Exception {
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.setContext(app);
        // Every test calls authInvokeCheck before anything else. The second test shows that it
        // arms a later check, which marks the status AUTH_NOT_INVOKED if no auth call follows.
        auth.authInvokeCheck();
        Result result = authenticate(auth);

        // The refusal arrives only through onFailed: success stays null, and the code is the
        // server's refusal constant.
        assertNull(result.success);
        assertEquals(Integer.valueOf(LocalApiServer.ERR_AUTH_REFUSED), result.errCode);
        assertEquals(QHVCAppAuth.StatusCode.AUTH_FAILED, auth.getAuthStatus());
        // Exactly one request reached the server. The checks below show apiAuth sends a POST whose
        // numbers travel as decimal text (1700000000L becomes "1700000000", 42 becomes "42"), and
        // whose version is "1.0".
        assertEquals(1, server.authRequests.size());
        Map<String, String> request = server.authRequests.get(0);
        assertEquals("POST", request.get("method"));
        assertEquals("app 1", request.get("appid"));
        assertEquals("sign", request.get("Authorization"));
        assertEquals("1700000000", request.get("Auth-Time"));
        assertEquals("42", request.get("Rand-Num"));
        assertEquals("1.0", request.get("Auth-Ver"));
    }

    @Test
    public void authNotInvokedInTimeIsMarked() throws Exception {
        // The property sets how long the invoke check waits; with "1" it is expected to fire
        // within waitFor's polling window.
        System.setProperty(CloudControlManager.DELAY_PROPERTY, "1");
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.setContext(app);
        auth.authInvokeCheck();
        // Right after arming, the status still reads AUTH_OK. Only the later check changes it, so
        // the test polls for any other value before asserting.
        assertEquals(QHVCAppAuth.StatusCode.AUTH_OK, auth.getAuthStatus());

        waitFor("the invoke check", () -> auth.getAuthStatus() != QHVCAppAuth.StatusCode.AUTH_OK);
        assertEquals(QHVCAppAuth.StatusCode.AUTH_NOT_INVOKED, auth.getAuthStatus());
        // No auth call was made, so the server saw no request.
        assertTrue(server.authRequests.isEmpty());
    }

    @Test
    public void startRecordReturnsTheRefusalAndRecordsNothing() throws Exception {
        QHVCAppAuth auth = QHVCAppAuth.getInstance();
        auth.setContext(app);
        auth.authInvokeCheck();
        // Waiting for the refusal makes the status AUTH_FAILED before the kit is built; the result
        // itself is not needed.
        authenticate(auth);

        QHVCRecordKit kit = new QHVCRecordKit(app);
        kit.initRecordConfing(new QHVCVideoRecordConfig(), new QHVCAudioRecordConfig());
        File out = tmp.newFolder("out");
        RecordEvents events = new RecordEvents();
        kit.setRecordSavePath(new File(out, "video.mp4").getPath(), new File(out, "segments").getPath(), events);
        kit.prepare();
        // Read before startRecord, so the last assert can show that no native segment was started.
        int segmentsBefore = ShadowNativeRecord.startedSegments();

        assertEquals(QHVCAppAuth.StatusCode.AUTH_FAILED, kit.startRecord());

        // Whatever the recorders queued has run.
        kit.videoRecord.workThreadPoolExecutor.shutdown();
        // The wait gives up after 5 seconds and then fails the test; the checks below cannot pass
        // just because a late task has not run yet.
        assertTrue(kit.videoRecord.workThreadPoolExecutor.awaitTermination(5, TimeUnit.SECONDS));
        assertFalse(kit.isStartRecord());
        assertFalse(kit.audioRecord.isStartRecord());
        assertFalse(events.started);
        assertEquals(segmentsBefore, ShadowNativeRecord.startedSegments());
    }

    private Result authenticate(QHVCAppAuth auth) throws InterruptedException {
        Result result = new Result();
        // Both fields start null and are boxed, so null in both means no answer yet; the poll ends
        // when either callback has fired.
        auth.apiAuth("app 1", "sign", 1700000000L, 42, result);
        waitFor("the licence server's answer", () -> result.errCode != null || result.success != null);
        return result;
    }

    /**
     * The fields are volatile because the callback may run on another thread while waitFor reads
     * them from the test thread.
     */
    private static class Result implements QHVCAppAuth.ResultCallback<String> {
        volatile String success;
        volatile Integer errCode;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFailed(int errcode, String errmsg) {
            errCode = errcode;
        }
    }

    /**
     * Only onstart is recorded; after a refused start it must never fire.
     */
    private static class RecordEvents implements QHVCRecordCallBack {
        volatile boolean started;

        @Override
        public void onstart(int recordId) {
            started = true;
        }

        @Override
        public void onStop(int recordId, long duration, int recordCount) {
        }

        @Override
        public void onProcess(int recordId, long fileSize) {
        }

        @Override
        public void onError(int errorCode, String errorString) {
        }
    }
}
