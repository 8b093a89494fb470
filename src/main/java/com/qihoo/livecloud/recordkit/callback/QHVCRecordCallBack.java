package com.qihoo.livecloud.recordkit.callback;

/**
 * Receives the start, progress, stop and error events of one recording.
 */
public interface QHVCRecordCallBack {

    /**
     * 录制视频的录制开始的回调
     *
     * @param arg 录制开始的errorCode
     */
    void onstart(int arg);

    /**
     * 录制视频录制结束的回调
     *
     * @param arg         录制结束的errorCode
     * @param duration    音频长度
     * @param recordCount 录制视频的次数
     */
    void onStop(int arg, long duration, int recordCount);

    /**
     * 录制视频的进度
     *
     * @param arg      进度
     * @param fileSize 当前回调返回的已录制视频文件的大小，如果设置过不录制音频，这个方法返回的大小可能大于实际录制的大小。<br>
     *                 单位：Byte
     */
    void onProcess(int arg, long fileSize);

    /**
     * 录制视频出错的回调
     *
     * @param errorCode   错误码
     * @param errorString 具体错误信息
     */
    void onError(int errorCode, String errorString);


    /**
     * Error codes are negative, counting down from -100; new codes must not reuse these values.
     */
    int ERROR_CODE_SEND_VIDEO_DATA = -100;                   //视频帧编码出错，需要重启SDK
    int ERROR_CODE_SEND_AUDIO_DATA = -101;                   //音频编码出错，需要重启SDK
    int ERROR_AUDIO_INPUT_LENGTH = -102;                    //音频编码出错，无法录音
    int ERROR_AUDIO_INPUT_EXCEPTION = -103;                  //音频编码出错，无法录音
    int ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED = -104;    //音频错误，可能是由于软件原因导致蓝牙耳机反复重连


}
