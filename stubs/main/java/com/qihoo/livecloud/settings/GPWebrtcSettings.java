package com.qihoo.livecloud.settings;

/**
 * Stand-in for the vendor live-cloud SDK's media settings, which its cloud can change (the SDK
 * and its cloud are not available). Both hardware H.264 encoder switches are on (1); the record
 * kit still checks the device model and Android version itself.
 */
public class GPWebrtcSettings {

    private static final GPWebrtcSettings INSTANCE = new GPWebrtcSettings();

    public static GPWebrtcSettings getInstance() {
        return INSTANCE;
    }

    public int getEnableEditHwEncH264() {
        return 1;
    }

    public int getEnableLiveHwEncodeH264() {
        return 1;
    }
}
