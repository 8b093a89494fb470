package com.qihoo.livecloud.recordkit.callback;

/**
 * 处理音频数据的回调接口
 */
public interface QHVCAudioDataCallBack {

    /**
     * 录制音频数据
     *
     * @param data          音频数据
     * @param size          音频数据的长度
     * @param audioProvider 音频的采样率，比如 8000 或 16000.
     */
    void onRawData(byte[] data, int size, int audioProvider);

    /**
     * 获取编码后的数据
     *
     * @param data      编码后的数据
     * @param size      音频数据的长度
     * @param timeStamp 时间戳
     */
    void onEncodeData(byte[] data, int size, long timeStamp);

}
