package com.qihoo.livecloud.recordkit.record;

/**
 * Receives combine progress and results from the native session as CombineStatus objects.
 */
public interface CombineStatusCallBack {
    void status(CombineStatus status);
}
