/*
 * Declares the single method a receiver of encoded video buffers with timestamps implements.
 */
package com.qihoo.livecloud.recordkit.record;

public interface NativeRecordVideoDataCallback {

     void onEncodeData(byte[] buffer, int length,long pts);
}
