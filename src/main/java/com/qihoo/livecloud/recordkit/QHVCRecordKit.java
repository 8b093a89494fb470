/*
 * Wraps a native recording handle plus separate video and audio recorders behind one object that
 * an app drives for camera preview, segmented recording, segment deletion and joining. The
 * constructor creates the native handle first and keys a shared stats object by that handle. It
 * then builds the audio recorder from the video recorder, so all three parts report to one stats
 * object. Configuration, save paths and callbacks are fanned out to whichever parts accept them,
 * and preview pause and resume are queued on a single worker thread. Release tears the parts down
 * and nulls them, after which calls that check for null fall back to their -1, false or 0 results.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.os.Build;

import render.filter.ShaderRenderer;

import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.BackCutParam;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.settings.GPWebrtcSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QHVCRecordKit {

    /**
     * Set to null by release; each method that checks these before delegating returns its fallback
     * value once they are cleared.
     */
    public QHVCRecordVideo videoRecord;
    public QHVCRecordAudio audioRecord;
    public NativeRecord nativeRecord;

    /**
     * Status last read from the auth singleton in startRecord; only the value 1 lets recording
     * start, and any other value is returned to the caller as is.
     */
    public int currAuthStatus;
    public String TAG = QHVCRecordKit.class.getSimpleName();
    public QHVCVideoRecordConfig videoRecordConfig;
    public QHVCAudioRecordConfig audioRecordConfig;

    /**
     * Defaults for the output file and segment folder. They are not pushed to any recorder on
     * their own; the recorders only receive paths when setRecordSavePath passes its arguments.
     */
    public String videoPath = "/sdcard/shoot";
    public String videoSegmentFolder = "/sdcard/shoot";
    public QHVCRecordCallBack recordCallBack;

    public QHVCVideoDataCallBack recordVideoDataCallBack;
    /**
     * Held here until startRecord hands it to the audio recorder, so a callback set later is only
     * passed on at the next startRecord.
     */
    public QHVCAudioDataCallBack recordAudioDataCallBack;

    /**
     * A single thread, so queued pause and resume tasks run one at a time in the order they were
     * submitted; release shuts it down and nulls it, which turns later pause and resume calls into
     * no-ops.
     */
    public ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    public QHVCRecordQOSStats qosStats;

    /**
     * Order matters here: the handle must exist before the stats object, whose id is the handle
     * written as decimal text, and the video recorder must exist before the audio recorder, which
     * takes it as an argument.
     */
    public QHVCRecordKit(Context context) {
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(0);
        qosStats = new QHVCRecordQOSStats("" + recordNativeHanle);
        videoRecord = new QHVCRecordVideo(context, nativeRecord);
        audioRecord = new QHVCRecordAudio(context, nativeRecord,videoRecord);
        videoRecord.setQosStats(qosStats);
        audioRecord.setQosStats(qosStats);
        nativeRecord.setQosStats(qosStats);
    }

    /**
     * Same wiring as the single-argument constructor, but the native handle is created with the
     * given segment descriptions; a null array skips only the log line and is still passed to the
     * native side.
     */
    public QHVCRecordKit(Context context, SegmentInfo[] segmentInfos) {
        if (segmentInfos != null)
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----QHVCRecordKit()----segmentInfos:" + Arrays.toString(segmentInfos));
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(0, segmentInfos);
        qosStats = new QHVCRecordQOSStats("" + recordNativeHanle);
        videoRecord = new QHVCRecordVideo(context, nativeRecord);
        audioRecord = new QHVCRecordAudio(context, nativeRecord,videoRecord);
        videoRecord.setQosStats(qosStats);
        audioRecord.setQosStats(qosStats);
        nativeRecord.setQosStats(qosStats);
    }


    /**
     * Native recorder handle from createRecordNative, assigned in both constructors and reused as
     * the stats object's identifier.
     */
    public long recordNativeHanle;

    /**
     * 初始化录制Config
     */
    public int initRecordConfing(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioRecordConfig) {
        // The configs are stored before they are fanned out so that startPreview can later report
        // them to the stats. Null configs skip only the logging and are still forwarded to every
        // part, and the result is always 0.
        this.videoRecordConfig = videoRecordConfig;
        this.audioRecordConfig = audioRecordConfig;
        if (videoRecord != null) {
            if (videoRecordConfig != null)
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----initRecordConfing():videoRecordConfig" + videoRecordConfig.toString());
            videoRecord.initVideoConfing(videoRecordConfig);
        }
        if (audioRecord != null) {
            if (audioRecordConfig != null)
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----initRecordConfing():audioRecordConfig" + audioRecordConfig.toString());
            audioRecord.initAudioConfing(audioRecordConfig);
        }

        if (qosStats != null) {
            qosStats.dotRecordConfig(videoRecordConfig, audioRecordConfig);
        }
        if (nativeRecord != null) {
            nativeRecord.setRecordConfig(videoRecordConfig, audioRecordConfig);
        }
        return 0;
    }

    /**
     * 设置预览view
     */
    public void setDisplayPreview(QHVCRecordSurfaceView videoPreview) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setDisplayPreview()----------");
        if (videoRecord != null) {
            videoRecord.setDisplayPreview(videoPreview);
        }
    }

    /**
     * 获取zoom
     *
     * @return -1表示异常
     */
    public int getCameraMaxZoom() {
        // -1 signals that the video recorder has been released; otherwise the camera's own value
        // passes through unchanged.
        if (videoRecord == null) return -1;
        return videoRecord.getCameraMaxZoom();
    }

    /**
     * zoom
     */
    public boolean setZoom(int zoom) {
        if (videoRecord == null) return false;
        return videoRecord.setZoom(zoom);
    }

    /**
     * 获取闪光灯状态
     */
    public boolean isFlashLightOpen() {
        if (videoRecord == null) return false;
        return videoRecord.isFlashLightOpen();
    }

    /**
     * 设置闪光灯状态
     */
    public int openFlashLight(Boolean open) {
        // Returns -1 after release; otherwise the video recorder's own result is returned.
        if (videoRecord == null) return -1;
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----openFlashLight():open" + open);
        return videoRecord.openFlashLight(open);
    }

    /**
     * 是否支持zoom
     */
    public boolean isSupporteZoom() {
        if (videoRecord == null) return false;
        return videoRecord.isSupporteZoom();
    }

    /**
     * 是否支持闪光灯
     */
    public boolean isSupportedFlashLight() {
        if (videoRecord == null) return false;
        return videoRecord.isSupportedFlashLight();
    }

    /**
     * 是否支持前置摄像头
     */
    public boolean isSupportedCamerasFacingFront() {
        if (videoRecord == null) return false;
        return videoRecord.isSupportedCamerasFacingFront();
    }

    public boolean isUseFrontCamera() {
        if (videoRecord == null) return false;
        return videoRecord.isUseFrontCamera();
    }

    /**
     * 切换摄像头
     */
    public int switchCameraFacing() {
        if (videoRecord == null) return -1;
        return videoRecord.switchCameraFacing();
    }

    /**
     * @param encodeWidth  编码宽度
     * @param encodeHeight 编码高度
     */
    public int upDataEncodeResolution(int encodeWidth, int encodeHeight) {
        // Always returns 0, even when the video recorder is gone and nothing was changed.
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----upDataEncodeResolution()----------encodeWidth:" + encodeWidth + ",encodeHeigth:" + encodeHeight);
            videoRecord.upDataEncodeResolution(encodeWidth, encodeHeight);
        }
        return 0;
    }

    /**
     * @param videoBitrate 码率
     */
    public int upDataEncodeResolution(int videoBitrate) {
        // The single-argument overload changes the bitrate rather than the size, and like the
        // two-argument form it always returns 0.
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----upDataEncodeResolution()----------videoBitrate:" + videoBitrate);
            videoRecord.upDataEncodeResolution(videoBitrate);
        }
        return 0;
    }
    /**
     * 初始化回调
     */
    public void setVideoDataCallBack(QHVCVideoDataCallBack callBack) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setVideoDataCallBack()----------");
        this.recordVideoDataCallBack = callBack;
        // The video callback reaches the native recorder here at once, but it reaches the video
        // recorder only when startPreview runs.
        if (nativeRecord != null) {
            nativeRecord.setVideoDataCallBack(recordVideoDataCallBack);
        }
    }

    /**
     * 初始化回调
     */
    public int setAudioDataCallback(QHVCAudioDataCallBack callBack) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setAudioDataCallback()----------");
        // Only stored; the audio recorder receives it in startRecord, just before audio starts.
        this.recordAudioDataCallBack = callBack;

        return 0;
    }

    public int getOrientation() {
        // 0 doubles as the fallback once the video recorder has been released.
        if (videoRecord != null)
            return videoRecord.getOrientation();
        return 0;
    }

    public void setOrientation(int orientation) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setOrientation()----orientation:" + orientation);
        videoRecord.setOrientation(orientation);
    }

    /**
     * 设置音频mute状态
     */
    public void setMute(boolean isMute) {
        if (audioRecord != null){
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setMute()----mute:" + isMute);
            audioRecord.setMute(isMute);
        }

        // The stats record the requested mute state even when the audio recorder is gone.
        if (qosStats!=null)
        qosStats.dotRecroddMute(isMute);
    }

    /**
     * 获取音频mute状态
     */
    public boolean isMute() {
        if (audioRecord != null) {
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----isMute():" + audioRecord.isMute());
            return audioRecord.isMute();
        }
        return false;
    }

    /**
     * 设置背景音乐
     *
     * @return -1表示失败
     */
    public int setMusicBackgroud(BackgroundMusic backgroundMusic) {
        // A null music object skips only the log and is still passed to the video recorder, whose
        // result is returned; -1 means there is no video recorder.
        if (videoRecord != null) {
            if (backgroundMusic != null)
                RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setMusicBackgroud()----------music:" + backgroundMusic.toString());
            return videoRecord.setMusicBackgroud(backgroundMusic);
        }
        return -1;
    }

    /**
     * 获取背景音乐
     */
    public int getMusicBackgroud(BackgroundMusic backgroundMusic) {
        if (videoRecord != null) {
            return videoRecord.getMusicBackgroud(backgroundMusic);
        }
        return -1;
    }

    /**
     * 设置录制保存地址
     */
    public void setRecordSavePath(String videoPath, String segmentFolder, QHVCRecordCallBack qhvcRecordCallBack) {
        // The fields are overwritten before fan-out, and the same path, folder and callback then
        // go to the audio, video and native parts in that order.
        this.videoPath = videoPath;
        this.videoSegmentFolder = segmentFolder;
        this.recordCallBack = qhvcRecordCallBack;
        RecordLogger.i(TAG, "LiveCloud---QHVCRecordKit--setRecordSavePath()---videoPath:" + videoPath + ",videoSegmentFolder:" + segmentFolder);
        if (audioRecord != null) {
            audioRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
        }
        if (videoRecord != null) {

            videoRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
        }
        if (nativeRecord != null) {
            nativeRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);

        }
    }

    /**
     * 获取视频录制信息
     *
     * @return 失败返回null
     */
    public static RecordFileInfo getFileInfo(String path) {
        // Static, so it needs no kit instance; a fresh info object is filled by the native call
        // and returned only on a 0 result, while any other code yields null.
        RecordFileInfo mRecordFileInfo = new RecordFileInfo();
        int ret = NativeRecord.getFileInfo(path, mRecordFileInfo);
        if (ret == 0) {
            return mRecordFileInfo;
        }
        return null;
    }

    public boolean isStartRecord() {
        if (videoRecord != null) {

            return videoRecord.isStartRecord();
        } else
            return false;
    }

    /**
     * 开始录制
     */
    public int startRecord() {
        currAuthStatus = QHVCAppAuth.getInstance().getAuthStatus();
        // Auth is checked on every start: with status 1 the method goes on, otherwise that status
        // is returned and neither recorder is started.
        if (currAuthStatus != 1) {
            return currAuthStatus;
        }
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----startRecord()----------");

        // Audio starts before video, and its data callback is attached just before it starts, so
        // the callback stored at this moment is the one used for this run.
        if (audioRecord != null) {
            audioRecord.setAudioDataCallback(recordAudioDataCallBack);
            audioRecord.startRecord();
        }
        if (videoRecord != null) {
            videoRecord.startRecord();
        }

        return 0;
    }

    /**
     * 结束录制
     */
    public int stopRecord() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----stopRecord()----------");
        // Stops in the same audio-then-video order that startRecord uses, and always returns 0.
        if (audioRecord != null) {
            audioRecord.stopRecord();
        }
        if(videoRecord != null){
            videoRecord.stopRecord();
        }

        return 0;
    }

    /**
     * 暂停预览
     */
    public void pausePreview() {
        // The task runs on the worker thread and holds the kit's monitor, the same lock that
        // release takes, so a pause cannot interleave with release; it frees the camera and pauses
        // audio collection.
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                  synchronized (QHVCRecordKit.this) {
                    if (videoRecord != null) {
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit-------pausePreview()----------");
                        videoRecord.releaseCamera();
                    }
                    if (audioRecord != null) {
                        audioRecord.pauseAudioCollect();
                    }
                  }
                }

            });

        }
    }

    /**
     * 恢复预览
     */
    public void resumePreview() {
        // Queued behind any earlier pause on the same single thread, so a pause followed by a
        // resume runs in that order; unlike pausePreview, this task takes no lock.
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit-------resumePreview----------");
                    if (videoRecord != null) {
                        videoRecord.resetCamera();
                    }
                    if (audioRecord != null) {
                        audioRecord.resumeAudioCollect();
                    }
                }
            });
        }
    }

    /**
     * 预览
     */
    public int startPreview() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----startPreview()----------");
        // Preview starts before the video callback is attached. The stats then get whatever
        // configs initRecordConfing stored, which are null if it was never called.
        if (videoRecord != null) {
            videoRecord.startPreview();
            videoRecord.setVideoDataCallBack(recordVideoDataCallBack);
        }

        if (qosStats != null) {
            qosStats.dotRecordCapture(videoRecordConfig, audioRecordConfig);
        }
        return 0;
    }

    /**
     * 获取编码类型
     */
    public int getEncodeMethod() {
        return videoRecord.getEncodeMethod();
    }

    /**
     * 设置编码类型
     */
    public void setEncodeMethod(int encodeMethod) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setEncodeMethod()----mEncodeMethod:" + encodeMethod);
        if (videoRecord != null) {
            videoRecord.setEncodeMethod(encodeMethod);
        }
    }


    /**
     * 设置曝光
     */
    public int setCameraExposure(float level) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setCameraExposure()----value:" + level);
        if (videoRecord != null) {
            videoRecord.setCameraExposure(level);
        }
        return 0;
    }

    /**
     * 删除上一段视频
     */
    public int deleteLastPath() {
        // A back-cut count of 1 targets one segment; -1 is returned when the native part is gone,
        // otherwise the native result.
        int ret = -1;
        if (nativeRecord != null) {
            BackCutParam backCutParam = new BackCutParam();
            backCutParam.setBack_cut_count(1);
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----deleteLastPath()");

            ret = nativeRecord.nativeBackcut(backCutParam);
        }

        return ret;
    }

    /**
     * 删除所有分段
     */
    public int deleteAllSegments() {
        int ret = -1;
        if (nativeRecord != null) {
            BackCutParam backCutParam = new BackCutParam();
            // Differs from deleteLastPath only in the count, 0 instead of 1, which is the value
            // this method uses to remove every segment.
            backCutParam.setBack_cut_count(0);
            ret = nativeRecord.nativeBackcut(backCutParam);
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----deleteAllSegments()," + "errorCode:" + ret);
        }

        return ret;
    }

    /**
     * 根据时间删除最后一段视频
     */
    public int deleteLastSegmentByMS(long millisecond) {
        int ret = -1;
        if (nativeRecord != null) {
            BackCutParam backCutParam = new BackCutParam();
            // Only the duration is set and the count is left at BackCutParam's default, so the cut
            // is driven by the millisecond value.
            backCutParam.setDuration(millisecond);
            ret = nativeRecord.nativeBackcut(backCutParam);
        }
        return ret;
    }

    /**
     * 设置native录制配置
     */
    public void prepare() {
        // Does nothing once the native part has been cleared.
        if (nativeRecord != null) {
            nativeRecord.setNativeRecordConfig();
        }
    }

    /**
     * 合成所有视频
     */
    public int joinAllSegment(QHVCJoinRecordCallBack joinRecordCallBack) {
        // Returns 0 whether or not the video recorder exists, so the result does not show whether
        // a join began.
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----joinAllSegment()----------");
            videoRecord.joinAllSegment(joinRecordCallBack);
        }
        return 0;
    }

    /**
     * 取消合成
     */
    public int cancelJoin() {
        // Like joinAllSegment, always returns 0, even after release.
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----cancelJoin()");
            videoRecord.cancelJoin();
        }
        return 0;
    }


    /**
     * 设置输出流
     */
    public void setOutputImageDataCallBack(final QHVCOutputImageCallBack outputImageCallBack) {
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setOutputImageDataCallBack()----------");
            videoRecord.setOutputImageDataCallBack(outputImageCallBack);
        }
    }

    /**
     * 获取输出流
     */
    public void getOutputImage() {
        if (videoRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getOutputImage()----------");
            videoRecord.getOutputImage();
        }
    }


    /**
     * 加载设置滤镜
     *
     * @return 0成功，-1
     */
    public int addShader(ShaderRenderer mediaFileStore, int instance) {
        // Logs before the null check, then returns 0 once the shader is handed to the video
        // recorder, or -1 if that recorder was released.
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----addShader()----------index:" + instance);
        if (videoRecord != null) {
            videoRecord.addShader(mediaFileStore, instance);
            return 0;
        } else
            return -1;
    }

    /**
     * 移除滤镜
     *
     * @return 0成功，-1
     */
    public int removeShaders(ShaderRenderer mediaFileStore) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----removeShaders()----------");

        if (videoRecord != null) {
            videoRecord.removeShaders(mediaFileStore);
            return 0;
        } else
            return -1;
    }

    /**
     * 获取分段信息
     *
     * @param positon 分段id
     */
    public int getRecordInfo(int positon, SegmentInfo info) {
        // Fills the caller's info object through the native part and returns its code; -1 when the
        // native part is gone.
        if (nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordInfo(),segmentId:" + positon);
            return nativeRecord.getNativeRecordInfo(positon, info);
        }
        return -1;
    }

    public int getRecordInfos(SegmentInfo[] segmentInfos, int count) {
        if (nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordInfo(),count:" + count);
            // The caller supplies both the array and the count; the native part fills the array
            // and its result is returned.
            return nativeRecord.getNativeReocrdInfos(segmentInfos, count);
        }
        return -1;
    }

    /**
     * 获取当前分段个数
     */
    public int getRecordCount() {
        if (nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordCount()");
            // 0 is also the fallback after release, so a kit with no segments and a released kit
            // report the same count.
            return nativeRecord.getNativeRecordCount();
        }
        return 0;
    }

    /**
     * 设置录制倍数，倍速方式为2
     *
     * @return 0
     */
    public int setRecordSpeed(float recordSpeed) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setRecordSpeed()----recordSpeed:" + recordSpeed);
        // Speed mode 2 is fixed here, and the result is 0 whether or not any recorder took the
        // speed.
        setRecordSpeed(recordSpeed, 2);
        return 0;
    }

    /**
     * 设置录制倍数和倍速方式
     *
     * @return 0
     */
    public int setRecordSpeed(float recordSpeed, int speedMode) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setRecordSpeed()----recordSpeed:" + recordSpeed + ",speedMode:" + speedMode);
        // The same speed and mode go to both recorders, each skipped only if it has been released.
        if (videoRecord != null)
            videoRecord.setRecordSpeed(recordSpeed, speedMode);

        if (audioRecord != null)
            audioRecord.setRecordSpeed(recordSpeed, speedMode);
        return 0;
    }

    /**
     * 释放资源
     */
    public synchronized int release() {
        // Synchronized on the kit, the same lock pausePreview's task takes. Video and audio are
        // released on the calling thread, but the native recorder is destroyed on a new thread, so
        // this returns before that finishes and nativeRecord stays set until that thread clears
        // it.
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----release()----------");
        if (videoRecord != null) {
            videoRecord.release();
            videoRecord = null;
        }

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (nativeRecord != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nativeRecord.destory();
                    nativeRecord = null;
                }
            }).start();
        }
        if (workThreadPoolExecutor != null) {
            // shutdown still runs tasks that were already queued; nulling the field makes later
            // pause and resume calls queue nothing.
            workThreadPoolExecutor.shutdown();
            workThreadPoolExecutor = null;
        }
        return 0;
    }

    //是否支持编辑硬编
    public static boolean isSupportedEnc() {
        // All three conditions must hold: an SDK above KitKat, a model not on the exclusion list,
        // and a nonzero settings flag. Example: SDK 21, a model not on the list and a flag of 0
        // give false.
        int enableEncH264Record = GPWebrtcSettings.getInstance().getEnableEditHwEncH264();
        if (isSupportBuildVersion() && isSupportModel() && 0 != enableEncH264Record) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportBuildVersion() {
        // The comparison is strict, so API level 19 itself fails and 20 or higher passes.
        return Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSupportModel() {
        // The set is rebuilt on every call and holds one model name; the match against Build.MODEL
        // is exact and case-sensitive, so any other model string passes.
        String mDeviceModel = Build.MODEL;
        Set<String> buggyDecoderModels = new HashSet<String>();
        buggyDecoderModels.add("Coolpad 8702D");
        return !buggyDecoderModels.contains(mDeviceModel);
    }


}
