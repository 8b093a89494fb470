package com.zenvoria.videoeditor.processer;

/**
 * Stand-in for the vendor video SDK's export callback (the SDK's exporter is not available).
 * state: 0 progress (progress 0 to 100), 1 done, 2 cancelled, -100 failed.
 */
public interface QHVCEditProcesserCallback {
    void onProcessState(int state, float progress);
}
