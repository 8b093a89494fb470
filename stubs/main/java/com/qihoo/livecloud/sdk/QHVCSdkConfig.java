package com.qihoo.livecloud.sdk;

import android.content.Context;

import com.qihoo.livecloud.tools.NetUtil;

/**
 * Stand-in for the vendor live-cloud SDK's configuration (the SDK itself is not available): the
 * app's identifiers, built with {@link Builder}.
 */
public class QHVCSdkConfig {

    private final Context context;
    private final String appId;
    private final String appVersion;
    private final String machineId;
    private final DebugUtils debugUtils;
    private String userId;

    private QHVCSdkConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        appVersion = builder.appVersion;
        machineId = builder.machineId;
        userId = builder.userId;
        debugUtils = builder.debugUtils;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "none" when there is no network.
     */
    public String getNetworkType() {
        return context == null ? "none" : NetUtil.getNetworkTypeName(context);
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private String appVersion;
        private String machineId;
        private String userId;
        private DebugUtils debugUtils;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setMachineId(String machineId) {
            this.machineId = machineId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            this.debugUtils = debugUtils;
            return this;
        }

        public QHVCSdkConfig build() {
            return new QHVCSdkConfig(this);
        }
    }
}
