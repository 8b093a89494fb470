/*
 * Application entry point that sets up process-wide state before any screen runs.
 * attachBaseContext wraps the context for the locale and hands the application to AppContext and
 * PrefModeSwitch. onCreate then installs the crash handler, creates the database singleton, and
 * initialises the video SDK, the screen scale factors, the modules, the downloader, the draft
 * handlers, the local stickers, fonts and LUTs, and the storage paths. It reports install and
 * update statistics as its last step.
 */
package com.syrovio.editor.editor.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import app.config.DownloadSettings;
import app.core.AppContext;
import app.core.InstallReferrerTracker;
import app.http.ModuleLoader;
import app.edit.EditorDemo;
import app.editor.draft.DraftManager;
import app.resource.FontManager;
import app.resource.LutFilterManager;
import app.resource.StickerCateRepository;
import app.statistics.CacheReporter;
import app.statistics.StatisticsManager;
import app.editor.util.DirUtils;
import app.editor.util.PackageUtils;
import app.editor.util.PrefModeSwitch;
import app.crash.CrashHandler;
import app.prefs.AppPrefs;
import app.prefs.PrefStore;
import app.storage.StoragePaths;
import app.threadpool.GlobalPool;
import app.locale.LocaleManager;
import app.log.Logger2;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;
import com.qihoo.livecloud.sdk.DebugUtils;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.DeviceIDUtils;

public class EditorApp
extends MultiDexApplication {
    /**
     * Keeps its state in the "sp_app_file" preference file: an installed flag, a stored version
     * number and timestamps. When PrefModeSwitch is disabled it returns at once, so nothing is
     * reported and CacheReporter does not run either.
     */
    public final void trackInstallAndUpdate() {
        if (!PrefModeSwitch.isEnabled()) {
            return;
        }
        // First launch after install: report install info once.
        if (!PrefStore.getBoolean("sp_app_new_install", false, "sp_app_file")) {
            StatisticsManager.getInstance().sendNormalFlagged("app_env", "app_new_install", true);
            StatisticsManager.getInstance().sendNormalEx1Flagged("app_info", "app_info_install_referrer", PackageUtils.getInstallerName(), false);
            StatisticsManager.getInstance().sendNormalEx1Flagged("app_info", "app_info_install_pkgname", PackageUtils.getPackageName2(), false);
            StatisticsManager.getInstance().sendNormalEx1Flagged("app_info", "app_info_install_signature", PackageUtils.getSignatureSha1(), false);
            // Writing 4 to "sp_app_update" here makes the check below read 4 < 4 as false, so a
            // fresh install is not also counted as an update on the same launch.
            PrefStore.putBoolean("sp_app_new_install", true, "sp_app_file");
            PrefStore.putInt("sp_app_update", 4, "sp_app_file");
            PrefStore.putLong("sp_app_install_time", System.currentTimeMillis(), "sp_app_file");
            InstallReferrerTracker.trackInstallReferrer();
        }
        // Stored version below the current one means the app was updated.
        if (PrefStore.getInt("sp_app_update", 0, "sp_app_file") < 4) {
            StatisticsManager.getInstance().sendNormalFlagged("app_env", "app_update", true);
            PrefStore.putInt("sp_app_update", 4, "sp_app_file");
            PrefStore.putLong("sp_app_last_update_time", System.currentTimeMillis(), "sp_app_file");
            AppPrefs.setLastHttpReqTime(0L);
        }
        CacheReporter.getInstance().reportAll();
    }

    @Override
    public void attachBaseContext(Context context) {
        // The locale wrapper is applied before super, so the base context the application keeps is
        // the wrapped one.
        super.attachBaseContext(LocaleManager.wrapContext(context));
        LocaleManager.setApplication(this);
        Logger2.setEnabled(false);
        Logger2.logInfo("attachBaseContext");
        AppContext.setContext(this);
        // Runs before onCreate, so PrefModeSwitch is initialised by the time trackInstallAndUpdate
        // checks isEnabled.
        PrefModeSwitch.init(this);
    }

    public final void initStoragePaths() {
        StoragePaths.getInstance().setBaseDir(AppPrefs.getDefaultSaveFolder());
    }

    public final void initScreenMetrics() {
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        DeviceInfo.sScreenWidth = displayMetrics.widthPixels;
        DeviceInfo.sScreenHeight = displayMetrics.heightPixels;
        // Scale factors relative to a 750x1334 design size.
        DeviceInfo.sAutoScaleX = DeviceInfo.sScreenWidth * 1.0f / DeviceInfo.UI_WIDTH;
        DeviceInfo.sAutoScaleY = DeviceInfo.sScreenHeight * 1.0f / DeviceInfo.UI_HEIGHT;
    }

    public final void initDownloader() {
        DownloadSettings.Builder builder = new DownloadSettings.Builder();
        builder.setDbName("download_task.db");
        builder.setDebug(false);
        builder.setTag("EditorDownload");
        DownloadSettings.configure(builder);
    }

    public final void initLiveCloudSdk() {
        DebugUtils debugUtils = new DebugUtils();
        debugUtils.setWriteLogs(false).setPlayerLogLevel(6).setTransportLogLevel(0);
        // Builds the SDK configuration with the device ID from DeviceIDUtils.getIMEI2 and a debug
        // helper that writes no logs; EditorDemo.initDemo runs only after QHVCSdk.init has taken
        // that configuration.
        QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(this).setAppId("YOUR_APP_ID").setAppVersion("1").setMachineId(DeviceIDUtils.getIMEI2(this)).setUserId("12345678").setDebugUtils(debugUtils);
        QHVCSdk.getInstance().init(builder.build());
        EditorDemo.initDemo();
    }

    public final void initDrafts() {
        DraftManager.getInstance().registerHandlers();
    }

    public final void sendPendingCrashReport() {
        // The report is sent on a GlobalPool thread, so onCreate does not wait for it.
        GlobalPool.execute(CrashHandler::sendPendingReport);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so uncaught exceptions from the rest of start-up reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        DirUtils.releaseContext(this);
        // Called only for its side effect of creating the database singleton early.
        DatabaseManager.getInstance();
        this.initLiveCloudSdk();
        this.initScreenMetrics();
        ModuleLoader.loadAllModules();
        this.initDownloader();
        this.initDrafts();
        StickerCateRepository.getInstance().preloadLocalStickers();
        FontManager.getInstance().loadLocalFonts();
        LutFilterManager.getInstance().loadLocalLuts();
        this.sendPendingCrashReport();
        this.initStoragePaths();
        this.trackInstallAndUpdate();
        Logger2.logInfo("current pkgName = example.editor");
    }
}
