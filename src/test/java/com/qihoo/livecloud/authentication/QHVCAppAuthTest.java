package com.qihoo.livecloud.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.config.ServerHost;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordKit;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.tools.CloudControlManager;

import org.junit.After;
import org.junit.Before;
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
import java.util.function.BooleanSupplier;

import localserver.LocalApiServer;
import standin.vsshoot.ShadowNativeRecord;

/**
 * The SDK's app authentication against the licence server's stand-in, which refuses every app,
 * and the record kit that depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHVCAppAuthTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalApiServer server;
    private String serverBefore;
    private Application app;

    @Before
    public void startLicenceServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalApiServer(new File(LocalApiServer.DEFAULT_DATA_DIR), 0);
        server.start();
        serverBefore = System.getProperty(ServerHost.PROPERTY);
        System.setProperty(ServerHost.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopLicenceServer() {
        if (serverBefore == null) {
            System.clearProperty(ServerHost.PROPERTY);
        } else {
            System.setProperty(ServerHost.PROPERTY, serverBefore);
        }
        System.clearProperty(CloudControlManager.DELAY_PROPERTY);
        server.stop();
    }

    @Test
    public void apiAuthIsRefusedByTheLicenceServer() {
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.setContext(app);
        auth.authInvokeCheck();
        Result result = authenticate(auth);

        assertNull(result.success);
        assertEquals(Integer.valueOf(LocalApiServer.ERR_AUTH_REFUSED), result.errCode);
        assertEquals(QHVCAppAuth.StatusCode.AUTH_FAILED, auth.getAuthStatus());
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
    public void authNotInvokedInTimeIsMarked() {
        System.setProperty(CloudControlManager.DELAY_PROPERTY, "1");
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.setContext(app);
        auth.authInvokeCheck();
        assertEquals(QHVCAppAuth.StatusCode.AUTH_OK, auth.getAuthStatus());

        await(() -> auth.getAuthStatus() != QHVCAppAuth.StatusCode.AUTH_OK);
        assertEquals(QHVCAppAuth.StatusCode.AUTH_NOT_INVOKED, auth.getAuthStatus());
        assertTrue(server.authRequests.isEmpty());
    }

    @Test
    public void startRecordReturnsTheRefusalAndRecordsNothing() throws Exception {
        QHVCAppAuth auth = QHVCAppAuth.getInstance();
        auth.setContext(app);
        auth.authInvokeCheck();
        authenticate(auth);

        QHVCRecordKit kit = new QHVCRecordKit(app);
        kit.initRecordConfing(new QHVCVideoRecordConfig(), new QHVCAudioRecordConfig());
        File out = tmp.newFolder("out");
        RecordEvents events = new RecordEvents();
        kit.setRecordSavePath(new File(out, "video.mp4").getPath(), new File(out, "segments").getPath(), events);
        kit.prepare();
        int segmentsBefore = ShadowNativeRecord.startedSegments();

        assertEquals(QHVCAppAuth.StatusCode.AUTH_FAILED, kit.startRecord());

        // Whatever the recorders queued has run.
        kit.videoRecord.workThreadPoolExecutor.shutdown();
        assertTrue(kit.videoRecord.workThreadPoolExecutor.awaitTermination(5, TimeUnit.SECONDS));
        assertFalse(kit.isStartRecord());
        assertFalse(kit.audioRecord.isStartRecord());
        assertFalse(events.started);
        assertEquals(segmentsBefore, ShadowNativeRecord.startedSegments());
    }

    private Result authenticate(QHVCAppAuth auth) {
        Result result = new Result();
        auth.apiAuth("app 1", "sign", 1700000000L, 42, result);
        await(() -> result.errCode != null || result.success != null);
        return result;
    }

    /**
     * Runs the main looper, where the callbacks are posted, until the condition holds (at most
     * 10 s).
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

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
