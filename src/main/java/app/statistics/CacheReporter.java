/*
 * Resends app_env events whose last flagged send failed, using success flags that HttpReportTask
 * stores under sp_cache_report_prefix_ plus the action.
 */
package app.statistics;

import app.prefs.PrefStore;

public class CacheReporter {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile CacheReporter instance;

    public static CacheReporter getInstance() {
        if (instance == null) {
            synchronized (CacheReporter.class) {
                if (instance == null) {
                    instance = new CacheReporter();
                }
            }
        }

        return instance;
    }

    public void reportAll() {
        this.reportAppEnv();
    }

    public void reportAppOpen(String type) {
        // The true flag makes the outcome be stored under sp_cache_report_prefix_app_open.
        StatisticsManager.getInstance().sendNormalEx1Flagged("app_env", "app_open", type, true);
    }

    // Sends each app_env event again until it has been reported successfully once.
    public void reportAppEnv() {
        // A missing flag reads as true, so an event is resent only after a send stored false for
        // it.
        if (!PrefStore.getBoolean("sp_cache_report_prefix_app_update", true)) {
            StatisticsManager.getInstance().sendNormalFlagged("app_env", "app_update", true);
        }

        if (!PrefStore.getBoolean("sp_cache_report_prefix_app_new_install", true)) {
            StatisticsManager.getInstance().sendNormalFlagged("app_env", "app_new_install", true);
        }

        if (!PrefStore.getBoolean("sp_cache_report_prefix_app_open", true)) {
            StatisticsManager.getInstance().sendNormalFlagged("app_env", "app_open", true);
        }

    }
}
