/*
 * Captures microphone audio through AudioCollect, stamps each raw buffer with wall-clock
 * milliseconds since a start anchor, and pushes it into a NativeRecord. Start and stop run as
 * tasks on one single-thread executor and inside start_lock, so they execute strictly in the order
 * they were called. release takes the same lock, marks the object released so start tasks still
 * queued do nothing, tears down the collector and shuts the executor down. When the native record
 * type is 2, this class also starts and stops the native recording and reports onstart/onStop;
 * otherwise it only feeds audio into a NativeRecord driven elsewhere.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;

import com.qihoo.livecloud.recordkit.audio.AudioCollect;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.utils.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频录制，音频时间戳根据当前时间模拟，并以视频的开始时间为起点
 * <p>
 * 开始录制与停止录制在单线程执行器中加锁执行
 */
public class QHVCRecordAudio {
    public String TAG = "QHVCRecordAudio";
    public String videoPath = "/sdcard/shoot";

    public QHVCAudioRecordConfig audioRecordConfig;
    public AudioCollect mAudioCollect;

    /**
     * FIFO single worker: the NativeRecord creation queued by a constructor always runs before any
     * start or stop task submitted afterwards.
     */
    public ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    /**
     * Guards the collector's lifecycle between worker tasks and release, and keeps a start task
     * and a stop task from interleaving.
     */
    public final Object start_lock = new Object();

    public Context mContext;
    public QHVCRecordCallBack recordCallBack;

    /**
     * Set true once the collector is started and false by the stop task; read from any thread
     * through isStartRecord.
     */
    public AtomicBoolean isAudioRecord = new AtomicBoolean(false);
    public QHVCRecordVideo recordVideo;

    public NativeRecord nativeRecord;
    public long recordNativeHanle;
    public String videoSegmentFolder = videoPath;
    /**
     * Zero means not yet anchored; each start resets it so the first raw buffer picks a new
     * anchor, which later drives both pts and the stop duration.
     */
    public long startRecordTime;
    public float recordSpeed;
    public int recordId;
    public QHVCRecordQOSStats qosStats;

    //是否静音
    public boolean isMute = false;

    // Set by release under start_lock; start tasks still queued at that point do nothing.
    private boolean isReleased = false;

    public QHVCAudioDataCallBack audioDataCallBack;


    /**
     * The NativeRecord is built on the worker thread, so nativeRecord stays null until that task
     * runs; the getters that null-check it return 0 or -1 meanwhile.
     */
    public QHVCRecordAudio(Context context) {
        mContext = context;
        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRecord = new NativeRecord();
                recordNativeHanle = nativeRecord.createRecordNative(2);
            }
        });
    }

    /**
     * Same as above, but the native handle is created from existing segment info.
     */
    public QHVCRecordAudio(Context context, SegmentInfo[] segmentInfo) {
        mContext = context;
        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRecord = new NativeRecord();
                recordNativeHanle = nativeRecord.createRecordNative(2, segmentInfo);
            }
        });
    }

    /**
     * Shares a NativeRecord with a video recorder and creates no native handle; a non-null
     * recordVideo makes onRawData drop audio until video has started.
     */
    public QHVCRecordAudio(Context context, NativeRecord nativeRecord, QHVCRecordVideo recordVideo) {
        mContext = context;
        this.nativeRecord = nativeRecord;
        this.recordVideo = recordVideo;
    }

    //音频初始化配置
    public int initAudioConfing(QHVCAudioRecordConfig audioRecordConfig) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordAudio-----initAudioConfing()----audioRecordConfig:" + audioRecordConfig.toString());
        this.audioRecordConfig = audioRecordConfig;
        return 0;
    }

    public int setVoiceChangerType(int type) {
        return 0;
    }

    public void prepare() {
        if (nativeRecord != null)
            nativeRecord.setNativeRecordConfig();
    }

    /**
     * 该接口开放该模式音频回调数据
     */
    public int setAudioDataCallback(QHVCAudioDataCallBack audioDataCallBack) {
        this.audioDataCallBack = audioDataCallBack;
        if (nativeRecord != null)
            nativeRecord.setAudioDataCallBack(audioDataCallBack);
        return 0;
    }

    /**
     * Only for record type 2, the segment folder gets a unique subfolder, e.g. segmentPath "/a"
     * becomes "/a/temp_12345"; that folder and the output file's parent are then created.
     */
    public void setRecordSavePath(String videoPath, String segmentPath, QHVCRecordCallBack recordCallBack) {
        this.videoPath = videoPath;
        this.recordCallBack = recordCallBack;
        this.videoSegmentFolder = segmentPath;
        if (nativeRecord.getRecordType() == 2) {
            this.videoSegmentFolder = videoSegmentFolder + "/temp_" + System.currentTimeMillis();
            FileUtils.createDir(videoSegmentFolder);
            FileUtils.makeParentFile(videoPath);
        }
    }

    public int loopBackgroudMusic(boolean isLoop) {
        return 0;
    }

    public boolean isloopBackgroudMusic() {
        return true;
    }

    public int setBackgroudMusicVolume(float volumn) {
        return 0;
    }

    public int setBackgroudMusic(String path) {
        return 0;
    }

    public int resumeBackgroudMusic() {
        return 0;
    }

    public int pauseBackgroudMusic() {
        return 0;
    }

    public int stopBackgroudMusic() {
        return 0;
    }

    public boolean playBackgroudMusicFromTime(int curTime, int seekTime) {
        return true;
    }

    /**
     * The flag is kept as well, so a collector created later starts with the same mute state.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if (mAudioCollect != null)
            mAudioCollect.setMute(isMute);
    }

    /**
     * A live collector's own state wins over the stored flag.
     */
    public boolean isMute() {
        if (mAudioCollect != null)
            return mAudioCollect.isMute();
        else
            return isMute;
    }


    public int getRecordCount() {
        if (nativeRecord != null)
            return nativeRecord.getNativeRecordCount();
        else
            return 0;
    }

    public int getRecordInfo(int index, SegmentInfo segmentInfo) {
        if (nativeRecord != null)
            return nativeRecord.getNativeRecordInfo(index, segmentInfo);
        else
            return -1;
    }

    public int getRecordInfos(SegmentInfo[] segmentInfos, int len) {
        if (nativeRecord != null)
            return nativeRecord.getNativeReocrdInfos(segmentInfos, len);
        return -1;
    }

    /**
     * Needs recordCallBack from setRecordSavePath, else -1; 0 only means the start task was
     * queued, and the native start result arrives later through onstart.
     */
    public int startRecord() {


        if (recordCallBack == null) {
            RecordLogger.e(TAG, "LiveCloud-----RecordAudio----startRecord()recordCallBack==NULL");
            return -1;
        }

        // After release the executor field is null, so a late call fails here instead of
        // submitting to a shut-down executor.
        if (workThreadPoolExecutor == null) {
            RecordLogger.e(TAG, "LiveCloud-----RecordAudio----startRecord()recordCallBack==NULL");
            return -1;
        }

        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (start_lock) {
                    // A start task queued before release must not build a new collector after
                    // release has torn the old one down.
                    if (isReleased)
                        return;

                    RecordLogger.i(TAG, "LiveCloud-----RecordAudio---****startRecord()****");

                    // The collector is reused across start/stop cycles because stop only pauses
                    // its transport; only pauseAudioCollect or release discard it.
                    if (mAudioCollect == null) {
                        mAudioCollect = new AudioCollect();
                        mAudioCollect.setMute(isMute);
                        if (audioRecordConfig == null)
                            audioRecordConfig = new QHVCAudioRecordConfig.Builder().build();
                        mAudioCollect.init(mContext, audioRecordConfig, recordCallBack, new QHVCAudioDataCallBack() {
                            @Override
                            public void onEncodeData(byte[] encodeData, int length, long pts) {
                                if (audioDataCallBack != null) {
                                    audioDataCallBack.onEncodeData(encodeData, length, pts);
                                }
                            }

                            @Override
                            public synchronized void onRawData(byte[] audioData, int length, int sampleRate) {
                                //需要视频先开始后才开启音频
                                if (recordVideo != null)
                                    if (recordVideo.startRecordTime == 0) {
                                        return;
                                    }
                                // The first buffer sets the anchor and is sent with pts 0.
                                // Example: video started at 10000 ms, first audio at 10040 gives
                                // pts 0 and anchor 10000; the next buffer at 10063 gives pts 63.
                                long audioPts = 0;
                                if (startRecordTime == 0) {
                                    startRecordTime = recordVideo != null ? recordVideo.startRecordTime : System.currentTimeMillis();
                                } else {
                                    audioPts = System.currentTimeMillis() - startRecordTime;
                                }

                                int sendAudioDataCode = nativeRecord.sendNativeAudioData(audioData, length, audioPts);
                                RecordLogger.i(TAG, "QHVCRecordAudio----startRecord()---onRawData（)）---audioPts:" + audioPts + "-----length:" + length + ",sendAudioDataCode:" + sendAudioDataCode);
                                if (audioDataCallBack != null) {
                                    audioDataCallBack.onRawData(audioData, length, sampleRate);
                                }

                                // A nonzero native result clears the video's transfer flag and
                                // reports error -101 with the native code through recordCallBack.
                                if (sendAudioDataCode != 0) {
                                    if (recordVideo != null)
                                        recordVideo.isVideoDataStartTrans.set(false);

                                    if (recordCallBack != null) {
                                        recordCallBack.onError(-101, "音频录制出错，errorCode:" + sendAudioDataCode);
                                        RecordLogger.e("RecordKit", "音频录制出错，errorCode:" + sendAudioDataCode);
                                    }
                                }
                            }
                        });
                    }
                    // Reset before starting the collector so the first buffer of this run
                    // re-anchors instead of continuing the previous run's timeline.
                    startRecordTime = 0;
                    mAudioCollect.start();
                    isAudioRecord.set(true);

                    //录制类型为2时由音频启动原生录制
                    if (nativeRecord.getRecordType() == 2) {
                        //每次到这都重新设置，多个地方运用nativeRecord，需要区分当次模式
                        nativeRecord.setRecordConfig(null, audioRecordConfig);
                        nativeRecord.setRecordSavePath(videoPath,videoSegmentFolder,recordCallBack);
                        // The returned id is passed to onstart and reused by the stop task for the
                        // QoS record and onStop.
                        recordId = nativeRecord.startNativeReocord();
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordAudio----startRecord()---errorCode:" + recordId);
                        if (recordCallBack != null)
                            recordCallBack.onstart(recordId);
                    }


                }
            }
        });

        return 0;
    }

    /**
     * Queued behind any pending start, so it never overtakes it; returns 0 whether or not a task
     * was queued.
     */
    public int stopRecord() {
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (start_lock) {
                        RecordLogger.i(TAG, "LiveCloud-----RecordAudio---****stopRecord()****");

                        isAudioRecord.set(false);

                        //录制类型为2时由音频停止原生录制
                        if (nativeRecord.getRecordType() == 2) {
                            // Duration for QoS and onStop is now minus the anchor picked by the
                            // first raw buffer of this run.
                            int errorCode = nativeRecord.stopNativeReocord();
                            if (qosStats != null)
                                qosStats.dotRecordSeg(recordId, System.currentTimeMillis() - startRecordTime, recordSpeed, errorCode);
                            if (recordCallBack != null) {
                                RecordLogger.i(TAG, "LiveCloud-----QHVCRecordAudio----stopRecord()---errorCode:" + errorCode);
                                recordCallBack.onStop(recordId, System.currentTimeMillis() - startRecordTime, errorCode);
                            }

                        }
                        // Only pauses transport; the collector stays initialized so the next start
                        // can restart it without rebuilding.
                        if (mAudioCollect != null)
                            mAudioCollect.pauseTansport();
                    }
                }

            });
        }
        return 0;
    }

    public boolean isStartRecord() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordAudio----isStartRecord():" + isAudioRecord.get());
        return isAudioRecord.get();
    }

    public int setRecordSpeed(float speed, int mode) {
        recordSpeed = speed;
        if (nativeRecord != null) {
            nativeRecord.setSpeed(speed, mode);
        }
        return 0;
    }

    public int deleteLastSegmentByMS(long delTime) {
        return 0;
    }

    public int deleteLastPath() {
        return 0;
    }

    public int deleteAllSegments() {
        return 0;
    }

    public int joinAllSegment(QHVCJoinRecordCallBack recordCallBack) {
        return 0;
    }

    public int cancelJoin() {
        return 0;
    }

    public ArrayList<Object> getALLSegmentsInfo() {
        return null;
    }

    public ArrayList<String> getSegmentsPathList() {
        return null;
    }


    /**
     * Runs on the caller's thread; the collector is stopped, uninitialized and dropped, so the
     * next start or resumeAudioCollect builds a fresh one.
     */
    public void pauseAudioCollect() {
        if (mAudioCollect != null) {
            mAudioCollect.stop();
            mAudioCollect.unInit();
            RecordLogger.i(TAG, "LiveCloud ----release mAudioCollect.unInit()");
            mAudioCollect = null;

        }
    }

    /**
     * Rebuilds the collector with the same buffer handling as startRecord but does not start it;
     * the next startRecord task calls start.
     */
    public void resumeAudioCollect() {
        if (mAudioCollect == null) {
            mAudioCollect = new AudioCollect();
            mAudioCollect.setMute(isMute);
            if (audioRecordConfig == null)
                audioRecordConfig = new QHVCAudioRecordConfig.Builder().build();
            mAudioCollect.init(mContext, audioRecordConfig, recordCallBack, new QHVCAudioDataCallBack() {
                @Override
                public void onEncodeData(byte[] encodeData, int length, long pts) {
                    if (audioDataCallBack != null) {
                        audioDataCallBack.onEncodeData(encodeData, length, pts);
                    }
                }

                @Override
                public synchronized void onRawData(byte[] audioData, int length, int sampleRate) {
                    //需要视频先开始后才开启音频
                    if (recordVideo != null)
                        if (recordVideo.startRecordTime == 0) {
                            return;
                        }
                    long audioPts = 0;
                    if (startRecordTime == 0) {
                        startRecordTime = recordVideo != null ? recordVideo.startRecordTime : System.currentTimeMillis();
                    } else {
                        audioPts = System.currentTimeMillis() - startRecordTime;
                    }

                    int sendAudioDataCode = nativeRecord.sendNativeAudioData(audioData, length, audioPts);
                    RecordLogger.i(TAG, "QHVCRecordAudio----startRecord()---onRawData（)）---audioPts:" + audioPts + "-----length:" + length + ",sendAudioDataCode:" + sendAudioDataCode);
                    if (audioDataCallBack != null)
                        audioDataCallBack.onRawData(audioData, length, sampleRate);
                    if (sendAudioDataCode != 0) {
                        if (recordVideo != null)
                            recordVideo.isVideoDataStartTrans.set(false);

                        if (recordCallBack != null) {
                            recordCallBack.onError(-101, "音频录制出错，errorCode:" + sendAudioDataCode);
                            RecordLogger.e("RecordKit", "音频录制出错，errorCode:" + sendAudioDataCode);
                        }
                    }
                }
            });
        }
    }


    public void setQosStats(QHVCRecordQOSStats qosStats) {
        this.qosStats = qosStats;

    }


    public long getRecordDuration() {
        return 0;
    }

    /**
     * Tasks already queued still run after shutdown, and a start among them returns at once
     * because isReleased is set; nulling the executor makes later startRecord return -1 and
     * stopRecord do nothing.
     */
    public synchronized int release() {
            synchronized (start_lock) {
                isReleased = true;
                if (mAudioCollect != null) {
                    mAudioCollect.stop();
                    mAudioCollect.unInit();
                    RecordLogger.i(TAG, "LiveCloud ----release mAudioCollect.unInit()");
                    mAudioCollect = null;

                }
            }

        if (audioDataCallBack != null)
            audioDataCallBack = null;
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.shutdown();
            workThreadPoolExecutor = null;
        }
        return 0;
    }

}
