package com.qihoo.livecloud.sdk;

import com.qihoo.livecloud.authentication.QHVCAppAuth;

/**
 * Stand-in for the vendor live-cloud SDK's entry point (the SDK itself is not available). It holds
 * the configuration the app passes to init, which the editor's statistics read back, and init
 * starts the SDK's app authentication check (QHVCAppAuth.authInvokeCheck), which the app answers
 * with QHVCAppAuth.apiAuth.
 */
public class QHVCSdk {

    private static final QHVCSdk INSTANCE = new QHVCSdk();

    private QHVCSdkConfig config;

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(QHVCSdkConfig config) {
        this.config = config;
        QHVCAppAuth auth = QHVCAppAuth.getInstance();
        auth.setContext(config == null ? null : config.getContext());
        auth.authInvokeCheck();
    }

    /**
     * Null until init has run.
     */
    public synchronized QHVCSdkConfig getConfig() {
        return config;
    }
}
