package com.qihoo.livecloud.sdk;

/**
 * Stand-in for the vendor live-cloud SDK's debug settings (the SDK itself is not available): the
 * log switches the app sets, chained.
 */
public class DebugUtils {

    private boolean writeLogs;
    private int playerLogLevel;
    private int transportLogLevel;

    public DebugUtils setWriteLogs(boolean writeLogs) {
        this.writeLogs = writeLogs;
        return this;
    }

    public DebugUtils setPlayerLogLevel(int level) {
        this.playerLogLevel = level;
        return this;
    }

    public DebugUtils setTransportLogLevel(int level) {
        this.transportLogLevel = level;
        return this;
    }
}
