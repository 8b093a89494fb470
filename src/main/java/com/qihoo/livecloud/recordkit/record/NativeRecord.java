/*
 * Wraps one native recording session from the vsshoot library; each Java wrapper passes the stored
 * session handle to its native method. A caller creates the session with createRecordNative, then
 * sets parameters and paths, then calls setNativeRecordConfig to push a config built from the
 * video and audio settings. After that it starts and stops segments, feeds video and audio data,
 * and finally starts combining the segments. Native code calls back through three callback fields:
 * encoded video and audio go to the caller's data callbacks, and combine status goes to the join
 * callback and the QoS stats. destory releases the session and drops those callback references.
 */
package com.qihoo.livecloud.recordkit.record;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordQOSStats;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.SDKUtils;
import com.qihoo.livecloud.tools.Stats;

public class NativeRecord {

    public static final String TAG = "NativeRecord";

    static {
        // Runs once, when the class is initialized, so the library is loaded before any native
        // method of this class can be called.
        SDKUtils.loadLibrary(Stats.getContext(), "vsshoot");
    }

    public QHVCVideoRecordConfig videoRecordConfig;
    public QHVCAudioRecordConfig audioRecordConfig;

    public QHVCJoinRecordCallBack joinRecordCallBack;

    /**
     * Stays -1 until a create call stores the native session handle; every native wrapper below
     * passes this value.
     */
    public long recordHandle = -1;

    public int mute = 0;
    public int pitch = 0;
    public float speed = 1.0f;
    /**
     * Together with speed 1.0, this is what startNativeReocord sends if setSpeed is never called.
     */
    public int speedMode = 2;
    public int volume = 100;
    public int currentRecordId;
    public int recordType = 0;

    public QHVCRecordQOSStats qosStats;

    /**
     * These defaults are used only if setRecordSavePath is not called before setNativeRecordConfig
     * builds its config.
     */
    public String videoPath = "/sdcard/shoot";
    public String videoSegmentFolder = "/sdcard/shoot";


    /**
     * Built at most once, in setNativeRecordConfig; once it is non-null, later calls send nothing
     * new to native code.
     */
    public NativeRecordConfig nativeRecordConfig;
    /**
     * Read only in setNativeRecordConfig: 0 selects hw_encode 1, and any other value selects 0 for
     * the audio-and-video and video-only types.
     */
    public int mEncodeMethod;

    public QHVCVideoDataCallBack videoDataCallBack;
    public QHVCAudioDataCallBack audioDataCallBack;

    public long createRecordNative(int recordType) {
        this.recordType = recordType;
        // Native logging is switched on or off from Logger.LOG_ENABLE before the session exists,
        // so the session's own startup follows that setting.
        enablelog(Logger.LOG_ENABLE ? 1 : 0);
        recordHandle = createRecordSession();
        return recordHandle;
    }

    public long createRecordNative(int recordType, SegmentInfo[] segInfos) {
        this.recordType = recordType;
        enablelog(Logger.LOG_ENABLE ? 1 : 0);
        // If segInfos is null or empty, no session is created and the existing recordHandle is
        // returned, which is -1 on a fresh object.
        if(segInfos!=null&&segInfos.length>0)
         recordHandle =  createRecordSessionWithSegmentInfos(segInfos,segInfos.length);
        return recordHandle;
    }


    public int getRecordType() {
        return recordType;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setSpeed(float speed, int speedMode) {
        this.speed = speed;
        this.speedMode = speedMode;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setRecordConfig(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioRecordConfig) {
        this.videoRecordConfig = videoRecordConfig;
        this.audioRecordConfig = audioRecordConfig;
    }

    /**
     * The paths take effect only if this is called before the first setNativeRecordConfig call.
     */
    public void setRecordSavePath(String videoPath, String videoSegmentFolder, QHVCRecordCallBack recordCallBack) {
        this.videoPath = videoPath;
        this.videoSegmentFolder = videoSegmentFolder;
    }

    /**
     * Captures the current mute, pitch, speed, speedMode and volume into a new segment config with
     * an empty file name. The setters must therefore run before this call to affect the segment
     * being started. The id returned by native code is kept in currentRecordId.
     */
    public int startNativeReocord() {
        SegmentConfig segmentConfig = new SegmentConfig();
        segmentConfig.setFilename("");
        segmentConfig.setMute(mute);
        segmentConfig.setPitch(pitch);
        segmentConfig.setSpeed(speed);
        segmentConfig.setSpeedMode(speedMode);
        segmentConfig.setVolume(volume);
        RecordLogger.i(TAG, "NativeRecord-segmentConfig:" + segmentConfig.toString());
        int recordId = startRecord(recordHandle, segmentConfig);
        RecordLogger.i(TAG, "NativeRecord-recordId:" + recordId);
        currentRecordId = recordId;
        return currentRecordId;
    }

    public int stopNativeReocord() {
        return stopRecord(recordHandle);
    }

    public void cancelNativeCombine() {
        cancelCombine(recordHandle);
    }

    public int startNativeCombine(QHVCJoinRecordCallBack qhvcJoinRecordCallBack) {
        // The callback is stored before startCombine so that the combineStatusCallBack field can
        // forward any status the native side reports. onStart fires only when startCombine returns
        // 0.
        this.joinRecordCallBack = qhvcJoinRecordCallBack;
        int retOfStartCombine = startCombine(recordHandle, combineStatusCallBack);
        if (retOfStartCombine == 0) {
            if (qhvcJoinRecordCallBack != null) {
                qhvcJoinRecordCallBack.onStart();
            }
        }
        return retOfStartCombine;
    }

    public int getNativeRecordCount() {
        return getRecordCount(recordHandle);
    }

    public void destory() {
        RecordLogger.i(TAG, "NativeRecord---------release()----------");
        // The native session is released first; the callback fields are then set to null, and
        // recordHandle keeps its old value.
        destory(recordHandle);
        if (nativeRecordVideoDataCallback != null) {
            nativeRecordVideoDataCallback = null;
        }
        if (nativeRecordAudioDataCallback != null) {
            nativeRecordAudioDataCallback = null;
        }
        if (combineStatusCallBack != null) {
            combineStatusCallBack = null;
        }
    }

    public int nativeBackcut(BackCutParam backCutParam) {
        return backCut(recordHandle, backCutParam);
    }

    /**
     * Builds the native config for the current recordType and sends it with setConfig. For a type
     * other than 0, 1 or 2, an empty config is still created and sent. Requires videoRecordConfig
     * and/or audioRecordConfig, as the type needs them, to be set through setRecordConfig first.
     */
    public void setNativeRecordConfig() {

        if (nativeRecordConfig == null) {
            nativeRecordConfig = new NativeRecordConfig();
            // 0: audio and video, 1: video only, 2: audio only
            if (recordType == 0) {
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setWidth(videoRecordConfig.getVideoWidth());
                nativeRecordConfig.setHeight(videoRecordConfig.getVideoHeight());
                nativeRecordConfig.setFps(videoRecordConfig.getFps());
                // The cast applies to the key-frame interval alone, before the multiplication; for
                // example, an interval of 2 at 30 fps gives a gop_size of 60.
                nativeRecordConfig.setGop_size((int) videoRecordConfig.getKeyFrameInterval() * videoRecordConfig.getFps());
                nativeRecordConfig.setVideo_codec(1);
                nativeRecordConfig.setVideo_bitrate(videoRecordConfig.getVideoBitrate());
                nativeRecordConfig.setVideoCallback(nativeRecordVideoDataCallback);
                nativeRecordConfig.setChannels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setSamplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setOutput_channels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setOutput_samplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setAudio_codec(3);
                nativeRecordConfig.setAudio_bitrate(audioRecordConfig.getAudioBitrate());
                // This value is replaced right below according to mEncodeMethod.
                nativeRecordConfig.setHw_encode(1);
                nativeRecordConfig.setAudioCallback(nativeRecordAudioDataCallback);
                if (mEncodeMethod == 0) {
                    nativeRecordConfig.setHw_encode(1);
                } else {
                    nativeRecordConfig.setHw_encode(0);
                }
            } else if (recordType == 1) {
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setWidth(videoRecordConfig.getVideoWidth());
                nativeRecordConfig.setHeight(videoRecordConfig.getVideoHeight());
                nativeRecordConfig.setFps(videoRecordConfig.getFps());
                nativeRecordConfig.setGop_size((int) videoRecordConfig.getKeyFrameInterval() * videoRecordConfig.getFps());
                nativeRecordConfig.setVideo_codec(1);
                nativeRecordConfig.setVideo_bitrate(videoRecordConfig.getVideoBitrate());
                // Audio codec 0 marks this session as video only, so no audio fields or callback
                // are set.
                nativeRecordConfig.setAudio_codec(0);
                nativeRecordConfig.setVideoCallback(nativeRecordVideoDataCallback);
                if (mEncodeMethod == 0) {
                    nativeRecordConfig.setHw_encode(1);
                } else {
                    nativeRecordConfig.setHw_encode(0);
                }
            } else if (recordType == 2) {
                // Video codec 0 marks this session as audio only; hw_encode is always 1 here,
                // whatever mEncodeMethod is.
                nativeRecordConfig.setVideo_codec(0);
                nativeRecordConfig.setChannels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setSamplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setOutput_channels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setOutput_samplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setAudio_codec(3);
                nativeRecordConfig.setAudio_bitrate(audioRecordConfig.getAudioBitrate());
                nativeRecordConfig.setHw_encode(1);
                nativeRecordConfig.setAudioCallback(nativeRecordAudioDataCallback);
            }
            RecordLogger.i(TAG, "NativeRecord-NativeRecord:" + nativeRecordConfig.toString());
            // setConfig runs inside this log call, so removing the log line would also remove the
            // native configuration; its return value is only logged.
            RecordLogger.i(TAG, "NativeRecord-setConfig:" + setConfig(recordHandle, nativeRecordConfig));
        }
    }

    public int setNativeBackgroundMusic(BackgroundMusic backgroundMusic) {
        return setBackgroundMusic(recordHandle, backgroundMusic);
    }

    public int getNativeBackgroundMusic(BackgroundMusic backgroundMusic) {
        return getBackgroundMusic(recordHandle, backgroundMusic);
    }

    public int getNativeRecordInfo(int recordId, SegmentInfo segmentInfo) {
        return getRecordInfo(recordHandle, recordId, segmentInfo);
    }

    public int getNativeReocrdInfos(SegmentInfo[] segmentInfos, int max_segs_count) {
        return getRecordInfos(recordHandle, segmentInfos, max_segs_count);
    }

    public int sendNativeAudioData(byte[] data, int size, long pts) {
        return sendAudioData(recordHandle, data, size, pts);
    }

    public int sendNativeViedoData(byte[] data, int size, long pts, int isKeyFrame) {
        return sendViedoData(recordHandle, data, size, pts, isKeyFrame);
    }

    /**
     * Sends the Y, U and V planes as three separate arrays, each with its own length.
     */
    public int sendNativeYUVViedoData(byte[] y, int ylen, byte[] u, int ulen, byte[] v, int vlen, long pts, int isKeyFrame) {
        return sendYUVViedoData(recordHandle, y, ylen, u, ulen, v, vlen, pts, isKeyFrame);
    }

    public void setQosStats(QHVCRecordQOSStats qhvcRecordQOSStats) {
        qosStats = qhvcRecordQOSStats;
    }

    public void setVideoDataCallBack(QHVCVideoDataCallBack qhvcVideoDataCallBack) {
        this.videoDataCallBack = qhvcVideoDataCallBack;
    }

    public void setAudioDataCallBack(QHVCAudioDataCallBack qhvcAudioDataCallBack) {
        this.audioDataCallBack = qhvcAudioDataCallBack;
    }

    /**
     * 编码方式
     *
     * @param method
     */
    public void setEncodeMethod(int method) {
        mEncodeMethod = method;
    }


    /**
     * Forwards native encoded video to the caller's callback and passes -1 as the fourth argument;
     * it does nothing while no callback is set.
     */
    public NativeRecordVideoDataCallback nativeRecordVideoDataCallback = new NativeRecordVideoDataCallback() {
        @Override
        public void onEncodeData(byte[] buffer, int size, long pts) {
            if (videoDataCallBack != null) {
                videoDataCallBack.onEncodeData(buffer, size, pts, -1);
            }
        }
    };

    /**
     * Forwards native encoded audio unchanged, and drops it while no callback is set.
     */
    public NativeRecordAudioDataCallback nativeRecordAudioDataCallback = new NativeRecordAudioDataCallback() {
        @Override
        public void onEncodeData(byte[] buffer, int size, long pts) {
            if (audioDataCallBack != null) {
                audioDataCallBack.onEncodeData(buffer, size, pts);
            }
        }
    };

    /**
     * Maps native combine status onto the join callback. Any other status value reaches only the
     * QoS stats. qosStats is dereferenced with no null check, so setQosStats must be called before
     * combining whenever a join callback is set.
     */
    public CombineStatusCallBack combineStatusCallBack = new CombineStatusCallBack() {
        @Override
        public void status(CombineStatus status) {
            if (joinRecordCallBack != null) {
                if (status.getStatus() == 0) {
                    joinRecordCallBack.onProcess(status.getProgress());
                } else if (status.getStatus() == 1) {
                    RecordLogger.i(TAG,"NativeRecordCombine-onFinish-native\u2014callback-");
                    joinRecordCallBack.onFinish(status.getSegInfos(),status.getRecordFileInfo());
                } else if (status.getStatus() == 2) {
                    joinRecordCallBack.onCancel();
                } else if (status.getStatus() == -100) {
                    joinRecordCallBack.onError();
                }
                // Called for every status while a join callback exists, with progress truncated to
                // int, for example 99.6 becomes 99.
                qosStats.dotRecordJoin(status.getStatus(), (int) status.getProgress(), 0);
            }
        }
    };

    /**
     * Each native method below except getFileInfo takes the session handle as its first argument.
     */
    private native long createRecordSession();

    private native long createRecordSessionWithSegmentInfos(SegmentInfo[] segmentInfos, int count);

    /**
     * 设置SDK日志
     *
     * @param on 日志开关
     */
    private native void enablelog(int on);

    /**
     * 配置SDK录制
     *
     * @param recordConfig 录制配置信息
     * @return
     */
    private native int setConfig(long shootHandle, NativeRecordConfig recordConfig);

    /**
     * 切割视频
     *
     * @param backCutParam
     * @return
     */
    private native int backCut(long shootHandle, BackCutParam backCutParam);

    /**
     * 设置背景音乐
     *
     * @param backgroundMusic 背景音乐
     * @return
     */
    private native int setBackgroundMusic(long shootHandle, BackgroundMusic backgroundMusic);

    /**
     * 获取背景音乐信息
     *
     * @param backgroundMusic
     * @return
     */
    private native int getBackgroundMusic(long shootHandle, BackgroundMusic backgroundMusic);

    /**
     * 根据ID获取segement信息
     *
     * @param id
     * @param segmentInfo
     * @return
     */
    private native int getRecordInfo(long shootHandle, int id, SegmentInfo segmentInfo);

    /**
     * 获取已录制的片段信息
     *
     * @param segmentInfos
     * @param max_segs_count
     * @return
     */
    private native int getRecordInfos(long shootHandle, SegmentInfo[] segmentInfos, int max_segs_count);

    /**
     * 录制
     *
     * @param segmentConfig 开始录制参数
     * @return
     */
    private native int startRecord(long shootHandle, SegmentConfig segmentConfig);

    /**
     * 结束录制
     *
     * @return
     */
    private native int stopRecord(long shootHandle);

    /**
     * 取消合成视频
     */
    private native void cancelCombine(long shootHandle);

    /**
     * 开始合成视频
     *
     * @param combineStatusCallBack 合成回调
     * @return
     */
    private native int startCombine(long shootHandle, CombineStatusCallBack combineStatusCallBack);

    /**
     * @param data 视频帧数据
     * @param size 视频帧大小
     * @param pts  时间戳
     * @return
     */
    private native int sendViedoData(long shootHandle, byte[] data, int size, long pts, int isKeyFrame);

    private native int sendYUVViedoData(long shootHandle, byte[] y, int ylen, byte[] u, int ulen, byte[] v, int vlen, long pts, int isKeyFrame);

    private native int sendAudioData(long shootHandle, byte[] data, int size, long pts);

    private native int getRecordCount(long shootHandle);

    /**
     * Static, so it needs no session; it takes a file name and a RecordFileInfo to fill.
     */
    public native static int getFileInfo(String filename, RecordFileInfo recordFileInfo);

    private native void destory(long shootHandle);
}
