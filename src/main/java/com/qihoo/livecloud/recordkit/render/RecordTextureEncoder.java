package com.qihoo.livecloud.recordkit.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.qihoo.livecloud.recordkit.QHVCRecordConstants;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.EglCoreProxy;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the record render's output texture on a thread of its own, with an EGL context shared
 * with the preview's. Hardware (QHVCRecordConstants.EncodeMethod.ENCODE_HARDWARE): H.264 through a
 * MediaCodec input surface, each output buffer handed to onEncodeData with its frame type
 * (QHVCRecordConstants.frameType: 2 codec config, 1 key frame, 0 other). Software: each frame is
 * read back and handed to onYUVonPostData as I420 planes for the native encoder; when a
 * SurfaceTexture was given by setH265SurfaceTexture the frame is also drawn into it and
 * announced by onPostData.
 *
 * The preview thread draws the texture under paint_lock; frames are drawn here under the same
 * lock. frameAvailable paces the frames; pauseEncoder skips them until resumeEncoder, which asks
 * the hardware encoder for a key frame so a new segment can start.
 */
public class RecordTextureEncoder {

    public static final String TAG = "RecordTextureEncoder";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 3;

    public final Object paint_lock = new Object();

    public static class EncoderConfig {
        /**
         * Not written by this encoder: the encoded stream goes to the video data callback.
         */
        final File mOutputFile;
        final int mWidth;
        final int mHeight;
        final int mBitRate;
        final int mFrameRate;
        final int mIFrameInterval;
        final EGLContext mEglContext;
        final int mIncomingWidth;
        final int mIncomingHeight;
        final int mScaleDetect;
        final boolean mMirror;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, int frameRate, int iFrameInterval,
                             EGLContext sharedEglContext, int incomingWidth, int incomingHeight, int scaleDetect,
                             boolean mirror) {
            mOutputFile = outputFile;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mFrameRate = frameRate;
            mIFrameInterval = iFrameInterval;
            mEglContext = sharedEglContext;
            mIncomingWidth = incomingWidth;
            mIncomingHeight = incomingHeight;
            mScaleDetect = scaleDetect;
            mMirror = mirror;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + mWidth + "x" + mHeight + " @" + mBitRate + " fps " + mFrameRate
                    + " gop " + mIFrameInterval + " incoming " + mIncomingWidth + "x" + mIncomingHeight;
        }
    }

    private final Context mContext;
    private final int mEncodeMethod;

    private volatile boolean mRunning;
    private volatile boolean mPaused;
    private volatile boolean mKeyFrameRequested;
    private volatile int mTextureId = -1;
    private volatile STGLRender mRender;
    private volatile QHVCVideoDataCallBack mVideoDataCallBack;
    private volatile SurfaceTexture mYUVSurfaceTexture;

    private Handler mHandler;

    // Encoder thread state.
    private EncoderConfig mConfig;
    private EglCoreProxy mEglCore;
    private Object mEglSurface;
    private Surface mYUVSurface;
    private SurfaceTexture mSessionSurfaceTexture;
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaCodec.BufferInfo mBufferInfo;
    private ByteBuffer mPixels;
    private int mFrameCount;

    public RecordTextureEncoder(Context context, int encodeMethod) {
        mContext = context;
        mEncodeMethod = encodeMethod;
    }

    /**
     * Starts the encoder thread; a call while recording does nothing. isRecording is true from
     * here on.
     *
     * @param recordingMode the render's orientation mode, for the log
     */
    public synchronized void startRecording(EncoderConfig config, int recordingMode) {
        if (mRunning) {
            return;
        }
        RecordLogger.i(TAG, "startRecording " + config + " mode " + recordingMode + " method " + mEncodeMethod);
        mRunning = true;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return RecordTextureEncoder.this.handleMessage(msg);
            }
        });
        mHandler.obtainMessage(MSG_START_RECORDING, config).sendToTarget();
    }

    /**
     * Finishes the stream and ends the encoder thread; frames after this are dropped.
     */
    public synchronized void stopRecording() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mHandler.obtainMessage(MSG_STOP_RECORDING).sendToTarget();
    }

    public boolean isRecording() {
        return mRunning;
    }

    public void pauseEncoder() {
        mPaused = true;
    }

    public void resumeEncoder() {
        mKeyFrameRequested = true;
        mPaused = false;
    }

    /**
     * The texture of the shared context each frame is drawn from.
     */
    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    /**
     * The render that draws the texture into the encoder's surface; it must have been
     * initialised in the shared context.
     */
    public void setRender(STGLRender render) {
        mRender = render;
    }

    public void setVideoDataCallBack(QHVCVideoDataCallBack callBack) {
        mVideoDataCallBack = callBack;
    }

    /**
     * For software encoding: a SurfaceTexture each frame is also drawn into (its texture id is
     * the consumer's). Takes effect at the next startRecording.
     */
    public void setH265SurfaceTexture(int textureId, SurfaceTexture surfaceTexture) {
        mYUVSurfaceTexture = surfaceTexture;
    }

    /**
     * Asks for the current texture to be encoded as the next frame.
     */
    public synchronized void frameAvailable(SurfaceTexture surfaceTexture) {
        if (!mRunning || mPaused) {
            return;
        }
        long timestampNs = System.nanoTime();
        mHandler.obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestampNs >> 32), (int) timestampNs).sendToTarget();
    }

    /**
     * The preview's EGL context was replaced; the encoder's context is rebuilt to share with the
     * new one.
     */
    public synchronized void updateSharedContext(EGLContext sharedContext) {
        if (mRunning) {
            mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext).sendToTarget();
        }
    }

    private boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_START_RECORDING:
                    handleStartRecording((EncoderConfig) msg.obj);
                    break;
                case MSG_STOP_RECORDING:
                    handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    handleFrameAvailable(((long) msg.arg1 << 32) | (msg.arg2 & 0xffffffffL));
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    releaseEgl();
                    prepareEgl(mConfig, (EGLContext) msg.obj);
                    break;
                default:
                    return false;
            }
        } catch (RuntimeException | IOException e) {
            RecordLogger.e(TAG, "encoder failed: " + e);
            mRunning = false;
            releaseEncoder();
        }
        return true;
    }

    private void handleStartRecording(EncoderConfig config) throws IOException {
        mConfig = config;
        mFrameCount = 0;
        if (mEncodeMethod == QHVCRecordConstants.EncodeMethod.ENCODE_HARDWARE) {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, config.mWidth, config.mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.mBitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, config.mFrameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.mIFrameInterval);
            mBufferInfo = new MediaCodec.BufferInfo();
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
        } else {
            mPixels = ByteBuffer.allocateDirect(config.mWidth * config.mHeight * 4);
            SurfaceTexture surfaceTexture = mYUVSurfaceTexture;
            if (surfaceTexture != null) {
                mYUVSurface = new Surface(surfaceTexture);
                mSessionSurfaceTexture = surfaceTexture;
            }
        }
        prepareEgl(config, config.mEglContext);
    }

    private void prepareEgl(EncoderConfig config, EGLContext sharedContext) {
        if (mInputSurface != null) {
            mEglCore = new EglCoreProxy(sharedContext, EglCoreProxy.FLAG_RECORDABLE);
            mEglSurface = mEglCore.createWindowSurface(mInputSurface);
        } else {
            mEglCore = new EglCoreProxy(sharedContext, 0);
            mEglSurface = mYUVSurface != null ? mEglCore.createWindowSurface(mYUVSurface)
                    : mEglCore.createOffscreenSurface(config.mWidth, config.mHeight);
        }
        mEglCore.makeCurrent(mEglSurface);
    }

    private void handleFrameAvailable(long timestampNs) {
        STGLRender render = mRender;
        if (mEglCore == null || render == null || mTextureId < 0) {
            return;
        }
        if (mEncoder != null) {
            drainEncoder(false);
            if (mKeyFrameRequested) {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                mEncoder.setParameters(params);
                mKeyFrameRequested = false;
            }
        }
        synchronized (paint_lock) {
            GLES20.glViewport(0, 0, mConfig.mWidth, mConfig.mHeight);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            render.onDrawFrame(mTextureId);
            if (mPixels != null) {
                mPixels.position(0);
                GLES20.glReadPixels(0, 0, mConfig.mWidth, mConfig.mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
            }
        }
        if (mEncoder != null || mYUVSurface != null) {
            EGLExt.eglPresentationTimeANDROID(EGL14.eglGetCurrentDisplay(),
                    EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW), timestampNs);
            mEglCore.swap(mEglSurface);
        }
        if (mPixels != null) {
            sendYUV(timestampNs);
        }
    }

    /**
     * Converts the read-back RGBA frame (rows bottom-up) to I420 planes (rows top-down, BT.601
     * video range, chroma from the top-left pixel of each 2x2 block) for onYUVonPostData.
     */
    private void sendYUV(long timestampNs) {
        QHVCVideoDataCallBack callBack = mVideoDataCallBack;
        if (callBack == null) {
            return;
        }
        int w = mConfig.mWidth;
        int h = mConfig.mHeight;
        byte[] y = new byte[w * h];
        byte[] u = new byte[(w / 2) * (h / 2)];
        byte[] v = new byte[u.length];
        for (int row = 0; row < h; row++) {
            int src = (h - 1 - row) * w * 4;
            for (int col = 0; col < w; col++, src += 4) {
                int r = mPixels.get(src) & 0xff;
                int g = mPixels.get(src + 1) & 0xff;
                int b = mPixels.get(src + 2) & 0xff;
                y[row * w + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0 && row / 2 < h / 2 && col / 2 < w / 2) {
                    int c = (row / 2) * (w / 2) + col / 2;
                    u[c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        callBack.onYUVonPostData(y, y.length, u, u.length, v, v.length, timestampNs, mFrameCount++);
        if (mSessionSurfaceTexture != null) {
            callBack.onPostData(mSessionSurfaceTexture);
        }
    }

    /**
     * Hands every encoded buffer to onEncodeData. At the end of the stream it signals the end
     * and waits for the encoder's last buffer.
     */
    private void drainEncoder(boolean endOfStream) {
        final int timeoutUs = 10000;
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }
        int idleTries = 0;
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At the end the encoder gets a while (100 tries of 10 ms) to finish.
                if (!endOfStream || ++idleTries > 100) {
                    break;
                }
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                if (data != null && mBufferInfo.size > 0) {
                    byte[] bytes = new byte[mBufferInfo.size];
                    data.position(mBufferInfo.offset);
                    data.get(bytes, 0, mBufferInfo.size);
                    int type;
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        type = QHVCRecordConstants.frameType.VS_ANDROID_MEDIACODEC_PPS_SPS;
                    } else if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                        type = QHVCRecordConstants.frameType.VS_ANDROID_MEDIACODEC_KEY_FRAME;
                    } else {
                        type = QHVCRecordConstants.frameType.VS_ANDROID_MEDIACODEC_FRAME;
                    }
                    QHVCVideoDataCallBack callBack = mVideoDataCallBack;
                    if (callBack != null) {
                        callBack.onEncodeData(bytes, bytes.length, mBufferInfo.presentationTimeUs / 1000, type);
                    }
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
            // INFO_OUTPUT_FORMAT_CHANGED: the next call returns the codec config buffer.
        }
    }

    private void handleStopRecording() {
        RecordLogger.i(TAG, "stopRecording, frames " + mFrameCount);
        if (mEncoder != null) {
            drainEncoder(true);
        }
        releaseEncoder();
    }

    private void releaseEncoder() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                // Never started: there is nothing to stop.
            }
            mEncoder.release();
            mEncoder = null;
        }
        releaseEgl();
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mYUVSurface != null) {
            mYUVSurface.release();
            mYUVSurface = null;
            mSessionSurfaceTexture = null;
        }
        mPixels = null;
        // This thread ends; a later startRecording makes a new one.
        Looper.myLooper().quitSafely();
    }

    private void releaseEgl() {
        if (mEglCore != null) {
            mEglCore.makeNothingCurrent();
            mEglCore.releaseSurface(mEglSurface);
            mEglCore.release();
            mEglCore = null;
            mEglSurface = null;
        }
    }
}
