/*
 * Captures 16-bit PCM from the microphone with AudioRecord on a dedicated thread and hands each
 * frame to an audio data callback. A pool of QUEUE_NUM reusable byte buffers cycles between the
 * capture thread and a single-thread executor. The capture thread takes a buffer, fills it with
 * one read, and either queues it for delivery or returns it straight to the pool. When a usable
 * Bluetooth headset is found, the recorder is created only after a broadcast reports SCO audio
 * connected. The expected order is init, which starts capture, then start and pauseTansport to
 * toggle delivery, then stop followed by unInit to tear down, as init itself does when called
 * again.
 */
package com.qihoo.livecloud.recordkit.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android 音频采集
 */
public class AudioCollect {

    public static final String TAG = "AudioCollect";

    /**
     * Application context stored by init; used to reach the audio service and to register and
     * unregister the Bluetooth receiver.
     */
    public Context mContext;
    //音频采集
    public AudioRecord mAudioRecord = null;
    //音频采集缓存包大小
    public int packageSize = 0;
    //音频采集缓冲
    public byte[] audioPackage = null;
    //空包数据
    public byte[] audioEmpty = null;
    //采集进度声音缓存
    public short volumeArray[] = null;
    //声音原始数据回调
    public QHVCAudioDataCallBack audioDataCallBack;
    //是否静音
    public boolean isMute = false;

    /**
     * Fetched in initAudioRecord; its mode is changed for SCO capture and set back in unInit.
     */
    public AudioManager audioManager;
    //音频配置
    public QHVCAudioRecordConfig audioConfig;
    //帧率
    public static final int FRAME_RATE = 25;
    //等待数据队列
    public LinkedBlockingQueue<byte[]> mInputQueue = null;
    //待编码队列
    public LinkedBlockingQueue<byte[]> mOutputQueue = null;
    //待编码队列大小
    public static final int QUEUE_NUM = 5;
    //编码队列数据
    public static final int QUEUE_FRAME = 3;
    //编码线程池
    public ExecutorService mEncodeExecutor = null;
    //音频采集状态
    public AtomicBoolean isRecording = new AtomicBoolean(false);
    //是否采集编码
    public boolean isEncoding = false;
    //已开始录制
    public AtomicBoolean hasRecorded = new AtomicBoolean(false);

    /**
     * Decided in initAudioRecord by isSupportBluetoothRecord; true sends setup through SCO and the
     * broadcast receiver instead of opening the microphone at once.
     */
    public boolean bluetoothConnected = false;
    /**
     * Kept so stop can unregister the receiver that registerBluetoothReceiver created.
     */
    public BluetoothBroadcastReceiver mBroadcastReceiver;
    /**
     * Audio mode read before any SCO change, restored by unInit.
     */
    public int mCurrAudioMode;
    public boolean isBluetoothScoOn;

    /**
     * Receives the error codes raised here: -102 for a failed read, -103 for an exception in the
     * capture thread, -104 when a Bluetooth connection broadcast arrives.
     */
    public QHVCRecordCallBack recordCallBack;

    /**
     * 按每秒 duration 帧计算单帧音频采集 Buffer 的字节数
     *
     * @param channel  采样格式，AudioFormat.ENCODING_PCM_16BIT 按每样本 2 字节计算，其余按 1 字节
     * @param rate     8000、16000、 44100 等
     * @param duration 每秒帧数
     * @return 单帧字节数
     */
    private int getMinTargetBufferSize(int channel, int rate, int duration) {
        // Only 16-bit PCM counts as two bytes per sample; every other format code is treated as
        // one byte, and the channel count plays no part in the result.
        if (channel == AudioFormat.ENCODING_PCM_16BIT) { // 16bit
            channel = 2;
        } else {
            channel = 1;
        }
        // Integer division comes first: 44100 Hz at 25 frames per second gives 1764 samples, times
        // 2 bytes is 3528 bytes, or 40 ms of mono audio; 16000 Hz gives 640 × 2 = 1280.
        return (rate / duration) * channel;
    }

    /**
     * 录音初始化 开始采集
     */
    private void initAudioRecord() {
        // Without a config there is nothing to open, so init must have stored one first.
        if (audioConfig == null) {
            return;
        }
        RecordLogger.i(TAG, "AudioCollect ---initAudioRecord()");
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Saved before any SCO call so unInit can restore the mode.
            mCurrAudioMode = audioManager.getMode();
            isBluetoothScoOn = audioManager.isBluetoothScoOn();
            // Bluetooth support is checked only when the platform reports SCO usable outside a
            // call; otherwise bluetoothConnected keeps its previous value.
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                bluetoothConnected = isSupportBluetoothRecord();
            }
        }

        // An existing recorder means capture is already set up, so a repeat call only refreshes
        // the audio-manager state above.
        if (mAudioRecord == null) {
            int channelFormat = audioConfig.getChannelNum() == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int sampleRate = audioConfig.getSampleRate();
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelFormat, AudioFormat.ENCODING_PCM_16BIT);
            //按每秒 FRAME_RATE 帧计算目标缓冲大小，不小于系统最小缓冲
            int minTargetBufferSize = getMinTargetBufferSize(AudioFormat.ENCODING_PCM_16BIT, sampleRate, FRAME_RATE);
            // The larger size wins: if the system minimum were 2048 and the per-frame target 3528,
            // reads use 3528 bytes; if the system minimum is larger than the target, it is kept.
            if (minTargetBufferSize >= minBufferSize) {
                minBufferSize = minTargetBufferSize;
            }

            // Arrays are reallocated only when the size changes, so a re-init with the same config
            // reuses them; volumeArray holds one short per 16-bit sample, hence half the byte
            // count.
            if (packageSize != minBufferSize) {
                packageSize = minBufferSize;
                audioPackage = new byte[packageSize];
                audioEmpty = new byte[packageSize];
                volumeArray = new short[packageSize / 2];
            }

            // The pool must exist before the capture thread starts, since a null or empty pool
            // ends its loop at the first poll.
            initQueue();

            // One thread means delivery tasks run one at a time in submission order, which keeps
            // each task's poll of mOutputQueue matched to the frame that queued it.
            if (mEncodeExecutor == null) {
                mEncodeExecutor = Executors.newFixedThreadPool(1);
            }
            // Without Bluetooth the recorder opens here and capture starts; with it, the receiver
            // builds the recorder later, once SCO audio reports connected.
            if (!bluetoothConnected) {
                //非蓝牙
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelFormat, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                startRecord();
            } else {
                //蓝牙设备
                final int finalSampleRate = sampleRate;
                final int finalChannelConfig = channelFormat;
                final int finalSampleDepth = AudioFormat.ENCODING_PCM_16BIT;
                final int finalMinTargetSize = minBufferSize;
                if (audioManager != null) {
                    // SCO is stopped and started again before the receiver is registered, so the
                    // receiver waits on this new SCO attempt.
                    audioManager.stopBluetoothSco();
                    audioManager.startBluetoothSco();
                }
                registerBluetoothReceiver(finalSampleRate, finalChannelConfig, finalSampleDepth, finalMinTargetSize);
            }
        }
    }

    /**
     * Builds the buffer pool once: QUEUE_NUM empty buffers of the current packageSize, plus an
     * equally bounded, empty queue for frames awaiting delivery. While the pool exists a later
     * call does nothing, so its buffers keep their old length after packageSize changes; the
     * capture loop replaces such buffers as it meets them.
     */
    private void initQueue() {
        if (mInputQueue == null) {
            mInputQueue = new LinkedBlockingQueue<>(QUEUE_NUM);
            for (int i = 0; i < QUEUE_NUM; i++) {
                byte[] bytes = new byte[packageSize];
                mInputQueue.offer(bytes);
            }
            mOutputQueue = new LinkedBlockingQueue<>(QUEUE_NUM);
        }
    }

    /**
     * 检测是否支持蓝牙录音
     *
     * @return
     */
    private boolean isSupportBluetoothRecord() {

        boolean supportBluetoothRecord = false;
        try {
            // No adapter or a disabled adapter both leave the result false, so the microphone path
            // is used.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                RecordLogger.i(TAG, "BluetoothAdapter is null");
                supportBluetoothRecord = false;
            } else if (!bluetoothAdapter.isEnabled()) {
                RecordLogger.i(TAG, "Bluetooth isDisabled");
                supportBluetoothRecord = false;
            } else {
                RecordLogger.i(TAG, "Bluetooth isEnabled");
                // HEADSET counts as usable, and A2DP only together with HEADSET. HEALTH is only
                // logged, and an exception also leaves the result false.
                if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
                    supportBluetoothRecord = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
                    RecordLogger.i(TAG, "Bluetooth isEnabled A2DP");
                } else if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    supportBluetoothRecord = true;
                    RecordLogger.i(TAG, "Bluetooth isEnabled HEADSET");
                } else {
                    if (bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) == BluetoothProfile.STATE_CONNECTED) {
                        RecordLogger.i(TAG, "Bluetooth isEnabled HEALTH");
                    }
                    supportBluetoothRecord = false;
                }
            }
        } catch (Exception e) {
            RecordLogger.e(TAG, "AudioCollect, " + e.getMessage());
        }
        RecordLogger.i(TAG, "isSupportBluetoothRecord=" + supportBluetoothRecord);
        return supportBluetoothRecord;
    }

    /**
     * 注册蓝牙状态监听器
     *
     * @param sampleRate
     * @param channelConfig
     * @param sampleDepth
     * @param minTargetSize
     */
    private void registerBluetoothReceiver(int sampleRate, int channelConfig, int sampleDepth, int minTargetSize) {
        RecordLogger.i(TAG, "AudioCollect-----registerBluetoothReceiver()---sampleRate:" + sampleRate + "--finalChannelConfig:" + channelConfig + "---finalSampleDepth:" + sampleDepth + "---finalMinTargetSize" + minTargetSize);
        // The recorder parameters go to the receiver because the recorder is created there, after
        // SCO connects.
        mBroadcastReceiver = new BluetoothBroadcastReceiver(sampleRate, channelConfig, sampleDepth, minTargetSize);
        // Listens for adapter connection changes, SCO audio state, ACL connection and ACL
        // disconnect requests; onReceive sorts them by action and extras.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        // Registered on the application context; stop unregisters it, unInit does not.
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 开启音频录制
     */
    private void startRecord() {
        if (mAudioRecord == null) {
            RecordLogger.e(TAG, "mAudioRecord is null");
            return;
        }
        // A recorder that failed to initialize is released and cleared right away, so no thread
        // starts and unInit's wait for a null recorder ends at once.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            RecordLogger.e(TAG, "IllegalStateException protect");
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        // Only one capture thread runs at a time; the flag is cleared by that thread on exit or by
        // unInit.
        if (isRecording.get()) {
            //已经开启录制，不再重复开启录制
            return;
        }
        // Set before the thread starts, so a second call made right away already sees it.
        isRecording.set(true);
        Thread mInputThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Exceptions from startRecording or read land in the catch below and are
                    // reported as -103.
                    mAudioRecord.startRecording();
                    while (isRecording.get()) {
                        byte[] bytes = null;
                        // poll does not block: a null result, from a pool that unInit cleared or
                        // nulled or that has no free buffer, ends capture.
                        if (mInputQueue != null) {
                            bytes = mInputQueue.poll();
                        }
                        if (bytes == null) {
                            break;
                        }
                        final int audioLength;
                        // A buffer made before a size change has the wrong length; it is left out
                        // and a fresh buffer of the current size is read into instead, joining the
                        // pool when it is recycled.
                        if (bytes.length == packageSize) {
                            audioLength = mAudioRecord.read(bytes, 0, packageSize);
                        } else {
                            bytes = new byte[packageSize];
                            RecordLogger.i(TAG, "\u97f3\u9891\u6b63\u5728\u5f55\u5236:" + packageSize);
                            audioLength = mAudioRecord.read(bytes, 0, packageSize);
                        }
                        // Any negative error code ends capture and reports -102. Any other return
                        // value goes on as a frame length.
                        if (audioLength < 0) {
                            RecordLogger.e(TAG, "\u97f3\u9891\u5f55\u5236\u51fa\u9519!");
                            if (recordCallBack != null) {
                                recordCallBack.onError(-102, "");

                            }
                            break;
                        }
                        byte[] pcmBuffer = bytes;
                        // When the read reports more bytes than packageSize, that length becomes
                        // the new frame size: the arrays are reallocated, the frame just read is
                        // dropped and the pool is refilled with QUEUE_NUM buffers of that size.
                        if (audioLength > packageSize) {
                            //缓存大小改变，重新设置新的采集,重新采集
                            packageSize = audioLength;
                            audioPackage = new byte[packageSize];
                            audioEmpty = new byte[packageSize];
                            volumeArray = new short[packageSize / 2];
                            RecordLogger.i(TAG, "\u7f13\u5b58\u4e0d\u7b26\u5408\u8981\u6c42\uff0c\u91cd\u65b0\u8bbe\u7f6e!");
                            mInputQueue.clear();
                            for (int i = 0; i < QUEUE_NUM; i++) {
                                byte[] tmp = new byte[packageSize];
                                mInputQueue.offer(tmp);
                            }
                            continue;
                        }
                        // Frames read while delivery is off are discarded by returning their
                        // buffers to the pool in the else branch below, so capture keeps running
                        // between init and start.
                        if (isEncoding) {
                            // A frame is handed over only when fewer than QUEUE_FRAME (3) frames
                            // are waiting and the executor is live. With 3 already waiting, or
                            // after stop has shut the executor down, the frame is dropped and its
                            // buffer recycled.
                            if (mOutputQueue != null && mOutputQueue.size() < QUEUE_FRAME && mEncodeExecutor != null && !mEncodeExecutor.isShutdown()) {
                                mOutputQueue.offer(pcmBuffer);
                                // Each task delivers the oldest waiting frame, which with the
                                // single thread is the one that queued it; audioLength is that
                                // read's byte count.
                                mEncodeExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Once capture has stopped, pending tasks return without
                                        // delivering or recycling.
                                        if (mOutputQueue == null || !isRecording.get()) {
                                            return;
                                        }
                                        byte[] outPutAudio = mOutputQueue.poll();
                                        // Checked again because pauseTansport can clear the flag
                                        // between queueing and running.
                                        if (isEncoding) {
                                            // When muted, the zero-filled audioEmpty goes out with
                                            // the same length in place of the captured bytes.
                                            if (isMute) {
                                                if (audioDataCallBack != null) {
                                                    audioDataCallBack.onRawData(audioEmpty, audioLength, 1);
                                                }
                                            } else {
                                                if (audioDataCallBack != null) {
                                                    audioDataCallBack.onRawData(outPutAudio, audioLength, 1);
                                                }
                                            }
                                        }

                                        // The buffer returns to the pool whether it was delivered,
                                        // muted or skipped.
                                        if (mInputQueue != null) {
                                            mInputQueue.offer(outPutAudio);
                                        }
                                    }
                                });
                            } else {
                                if (mInputQueue != null) {
                                    mInputQueue.offer(pcmBuffer);
                                }
                            }
                        } else {
                            //已停止编码
                            if (mInputQueue != null) {
                                mInputQueue.offer(pcmBuffer);
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception ends capture with -103 instead of being rethrown, then falls
                    // through to the cleanup below.
                    RecordLogger.e(TAG, "drop audio,Exception = " + e.getMessage());
                    if (recordCallBack != null) {
                        recordCallBack.onError(-103, "");
                    }
                    e.printStackTrace();
                }
                // Cleanup runs on every exit from the loop; clearing mAudioRecord is what unInit
                // polls for.
                try {
                    if (mAudioRecord != null) {
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                } catch (Exception e) {
                    // Even if stop or release throws, the reference is cleared so unInit stops
                    // waiting and a later init can build a new recorder.
                    mAudioRecord = null;
                }
                RecordLogger.i(TAG, "drop audio,exit");
                // Both flags are reset last, so startRecord can launch a new thread for the next
                // recorder.
                isEncoding = false;
                isRecording.set(false);
            }
        };
        mInputThread.setName("RecorderAudioInput");
        mInputThread.start();

    }


    /**
     * Receiver used only on the Bluetooth path; it holds the recorder parameters until SCO audio
     * connects, then creates and starts the recorder once per init.
     */
    public class BluetoothBroadcastReceiver extends BroadcastReceiver {

        public int mSampleRate;
        public int mChannelConfig;
        public int mSampleDepth;
        public int mMinTargetSize;
        /**
         * Set while a delayed SCO restart is waiting, so a burst of SCO-disconnected broadcasts
         * schedules just one.
         */
        private final AtomicBoolean scoRetryPending = new AtomicBoolean(false);

        public BluetoothBroadcastReceiver(int sampleRate, int channelConfig, int sampleDepth, int minTargetSize) {
            mSampleRate = sampleRate;
            mChannelConfig = channelConfig;
            mSampleDepth = sampleDepth;
            mMinTargetSize = minTargetSize;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) return;
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                RecordLogger.i(TAG, "Bluetooth, action: " + action);
                // A newly connected ACL link is reported as -104, and nothing else in the
                // broadcast is examined.
                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    if (recordCallBack != null) {
                        recordCallBack.onError(-104, "");

                    }
                    return;
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                }
            }
            // A missing extra defaults to disconnected, which only logs, so broadcasts without it
            // go on to the SCO check.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);

            switch (state) {
                case BluetoothAdapter.STATE_CONNECTING:
                    RecordLogger.i(TAG, "Bluetooth device connecting");
                    break;
                // An adapter connection change to connected is reported as -104 and ends handling
                // here.
                case BluetoothAdapter.STATE_CONNECTED:
                    RecordLogger.i(TAG, "Bluetooth device connected");
                    if (recordCallBack != null) {
                        recordCallBack.onError(-104, "");

                    }
                    return;
                case BluetoothAdapter.STATE_DISCONNECTING:
                    RecordLogger.i(TAG, "Bluetooth device disconnecting!");
                    break;
                case BluetoothAdapter.STATE_DISCONNECTED:
                    RecordLogger.i(TAG, "Bluetooth device disconnected!");
                    break;
                default:
                    break;
            }

            // The default is -1 when the extra is absent, so every broadcast other than SCO
            // connected falls into the else branch. Only SCO disconnected schedules another
            // startBluetoothSco one second later, and only when none is already pending.
            int streamState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (streamState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                // hasRecorded allows one recorder per init even if SCO reports connected again;
                // unInit clears it. A sample rate of -1 blocks creation.
                if (!hasRecorded.get() && mSampleRate != -1) {
                    hasRecorded.set(true);
                    RecordLogger.i(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_CONNECTED");
                    if (audioManager != null) {
                        // Turns SCO on and switches to communication mode before the recorder
                        // opens; unInit puts the saved mode back and turns SCO off.
                        audioManager.setBluetoothScoOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        RecordLogger.i(TAG, "Bluetooth device, isBluetoothA2dpOn=" + audioManager.isBluetoothA2dpOn());
                    }
                    // Built with the parameters stored at registration, using the microphone
                    // source.
                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannelConfig, mSampleDepth, mMinTargetSize);
                    startRecord();
                }
            } else {
                switch (streamState) {
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        RecordLogger.i(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_CONNECTING");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        RecordLogger.i(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                        break;
                    case AudioManager.SCO_AUDIO_STATE_ERROR:
                        RecordLogger.i(TAG, "Bluetooth device, AudioManager.SCO_AUDIO_STATE_ERROR");
                        break;
                    default:
                        break;
                }
                //SCO 未连接时，延迟 1 秒后重新启动 SCO
                if (streamState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED || !scoRetryPending.compareAndSet(false, true)) {
                    return;
                }
                // Runs on its own thread so the one-second wait does not block broadcast delivery.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RecordLogger.i(TAG, "--------Bluetooth, action--------- " + Thread.currentThread().getName());
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Cleared before restarting SCO, so a disconnect that follows this attempt
                        // can schedule another retry.
                        scoRetryPending.set(false);
                        if (audioManager != null) {
                            try {
                                audioManager.startBluetoothSco();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }
    /////////////////////////////////////////////////导出类调用接口//////////////////////////////////////////////////////////

    /**
     * 初始化 Audio 录制
     *
     * @param context
     * @return
     */
    public boolean init(Context context, QHVCAudioRecordConfig config, QHVCRecordCallBack recordCallBack, QHVCAudioDataCallBack audioDataCallBack) {
        // Returns false without changing any state when config or context is missing.
        if (config == null || context == null) {
            return false;
        }
        RecordLogger.i(TAG, "LiveCloud ---AudioCollect-init() ");
        // A stored config means an earlier init: it is torn down with stop then unInit, and if
        // delivery was on it is turned back on, so the new recorder's frames flow without another
        // start call.
        if (audioConfig != null) {
            boolean oldState = isEncoding;
            stop();
            unInit();
            if (oldState) {
                start();
            }
        }
        // A null recordCallBack keeps the previous one, while a null audioDataCallBack replaces
        // the old one.
        if (recordCallBack != null) {
            this.recordCallBack = recordCallBack;
        }
        audioConfig = config;
        // Stored as the application context so the receiver is registered and unregistered through
        // the same object.
        mContext = context.getApplicationContext();
        this.audioDataCallBack = audioDataCallBack;
        if (mContext == null) {
            return false;
        }
        // Starts capture at once on the microphone path, or begins the SCO handshake on the
        // Bluetooth path; frames are delivered only while isEncoding is set.
        initAudioRecord();
        return true;
    }

    /**
     * 是否正在采集编码
     *
     * @return
     */
    public boolean isEncoding() {
        return isEncoding;
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * 设置静音状态
     *
     * @param isMute true 为静音
     *               false 为打开
     */
    public void setMute(boolean isMute) {
        RecordLogger.i(TAG, "LiveCloud------AudioCollect-----setMute()--isMute:" + isMute);
        this.isMute = isMute;
    }

    /**
     * 暂停音频
     */
    public void pauseTansport() {
        // Only stops delivery; the capture thread keeps reading and recycling buffers.
        isEncoding = false;
    }

    /**
     * 开始
     */
    public void start() {
        // Only enables delivery; capture must already be running from init, and after stop the
        // executor is gone, so frames are dropped until init runs again.
        isEncoding = true;
    }

    /**
     * 停止传输数据
     * 同步方法,线程调用
     */
    public synchronized void stop() {
        RecordLogger.i(TAG, "audio stop start");
        isEncoding = false;

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // example on a second stop, since the field is not cleared; the catch absorbs it.
            if (mBroadcastReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mEncodeExecutor != null) {
            // shutdown lets queued delivery tasks finish; from then on the capture thread sees a
            // shut-down or null executor and recycles frames instead.
            mEncodeExecutor.shutdown();
            try {
                // Waits with no practical limit, so stop blocks until the last queued delivery
                // callback returns.
                mEncodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled so initAudioRecord creates a fresh executor on the next init.
            mEncodeExecutor = null;
        }

        RecordLogger.i(TAG, "audio stop end");
    }

    /**
     * 反初始化
     */
    public void unInit() {
        RecordLogger.i(TAG, "****audio unInit start****");
        // Clearing isRecording stops the capture loop at its next check, and the cleared pool
        // makes its next poll return null. The Bluetooth receiver is left registered here, which
        // is why init calls stop before unInit.
        isRecording.set(false);
        // Lets the Bluetooth receiver build a recorder again after the next init.
        hasRecorded.set(false);
        isEncoding = false;
        if (mInputQueue != null) {
            mInputQueue.clear();
        }
        if (mOutputQueue != null) {
            mOutputQueue.clear();
        }
        // Waits at most 1000 ms, in 10 ms sleeps, for the capture thread to release the recorder;
        // on timeout, teardown goes on with the recorder still set.
        long startTime = System.currentTimeMillis();
        while (mAudioRecord != null) {
            if ((System.currentTimeMillis() - startTime) >= 1000) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Nulling the queues and the config makes the next init rebuild the pool and treat this
        // instance as fresh.
        mInputQueue = null;
        mOutputQueue = null;
        if (audioConfig != null) {
            audioConfig = null;
        }
        // Restores the mode saved in initAudioRecord and turns SCO off, on either path.
        if (audioManager != null) {
            audioManager.setMode(mCurrAudioMode);
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        if (audioDataCallBack != null) {
            audioDataCallBack = null;
        }
        RecordLogger.i(TAG, "****audio unInit end****");
    }
}
