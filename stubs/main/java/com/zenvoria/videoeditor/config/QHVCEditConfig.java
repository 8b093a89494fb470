package com.zenvoria.videoeditor.config;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

/**
 * Stand-in for the vendor video SDK's editor configuration (the SDK's native side, which reads it,
 * is not available): the channel and account values the app sets, and the log level.
 */
public class QHVCEditConfig {

    private static final QHVCEditConfig INSTANCE = new QHVCEditConfig();
    private static final String VERSION = "standin";

    private String channelId;
    private String ak;
    private String userSign;
    private String random;
    private String timestamp;
    private String localAuthorizationInfo;

    public static QHVCEditConfig getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * 0 verbose to 4 error; passed to the editor's logger.
     */
    public static void setLogLevel(int level) {
        QHVCEditLogger.setLogLevel(level);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAK(String ak) {
        this.ak = ak;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Kept as given; the stand-in's licence check (QHVCEditAuthorization) accepts no authorization.
     */
    public void setLocalAuthorizationInfo(String info) {
        this.localAuthorizationInfo = info;
    }
}
