/*
 * Receives output frames as bytes, with RGBA or NV21 flag constants.
 */
package com.qihoo.livecloud.recordkit.callback;

public interface QHVCOutputImageCallBack {

    int RGBA = 0x01;

    int NV21 = 0x02;

    void onOutputImage(byte[] data, int width, int height, int format);
}
