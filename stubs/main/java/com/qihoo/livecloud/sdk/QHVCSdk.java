package com.qihoo.livecloud.sdk;

/**
 * Stand-in for the vendor live-cloud SDK's entry point (the SDK itself is not available). It holds
 * the configuration the app passes to init, which the editor's statistics read back.
 */
public class QHVCSdk {

    private static final QHVCSdk INSTANCE = new QHVCSdk();

    private QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(QHVCSdkConfig config) {
        this.config = config;
    }

    /**
     * Null until init has run.
     */
    public synchronized QHVCSdkConfig getConfig() {
        return config;
    }
}
