package com.qihoo.livecloud.recordkit.record;

/**
 * Receives encoded audio as a buffer, its size and a timestamp; NativeRecord registers one in its
 * native config.
 */
public interface NativeRecordAudioDataCallback {
        void onEncodeData(byte[] buffer, int size, long timestamp);
}
