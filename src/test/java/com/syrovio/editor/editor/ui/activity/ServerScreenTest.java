/*
 * Base class that gives each test a new LocalApiServer and points ServerHost.PROPERTY at its base
 * URL, restoring the previous value afterwards. The app context, database and singleton managers
 * are reset before the server starts, so nothing cached by an earlier test carries over. waitFor
 * lets subclasses poll for the results of background work.
 */
package com.syrovio.editor.editor.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.ServerHost;
import app.core.AppContext;
import app.resource.FontManager;
import app.resource.LutFilterManager;
import app.resource.StickerCateRepository;

import com.syrovio.editor.editor.database.DatabaseManager;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Screens and jobs that talk to the app's servers, here the local stand-in server, with fresh
 * managers and database for each test.
 */
public abstract class ServerScreenTest {
    protected LocalApiServer server;
    /**
     * Holds the property's value from before the test, or null if it was unset.
     */
    private String serverBefore;

    @Before
    public void startServer() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        DatabaseManager.mInstance = null;
        LutFilterManager.instance = null;
        FontManager.instance = null;
        StickerCateRepository.instance = null;
        server = new LocalApiServer(new File(LocalApiServer.DEFAULT_DATA_DIR), 0);
        server.start();
        serverBefore = System.getProperty(ServerHost.PROPERTY);
        System.setProperty(ServerHost.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // System.setProperty throws on a null value, so an unset property is cleared rather than
        // set back.
        if (serverBefore == null) {
            System.clearProperty(ServerHost.PROPERTY);
        } else {
            System.setProperty(ServerHost.PROPERTY, serverBefore);
        }
        server.stop();
    }

    /** Runs the main looper until done holds (network and database work runs on other threads). */
    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 1500 rounds of 10 ms sleep plus a looper idle, about 15 seconds.
        // The final assert checks the condition once more, so it passes if the condition became
        // true on the last round.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }
}
