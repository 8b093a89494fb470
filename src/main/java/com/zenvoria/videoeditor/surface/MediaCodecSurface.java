/*
 * Wraps a GL texture in a SurfaceTexture and a Surface that a producer can render frames into.
 * init must run first; it starts a dedicated HandlerThread on which frame-available callbacks
 * arrive and pass the native handle to native code. updateSurface then latches the newest frame
 * into the texture and sends its transform matrix, with the texture id, to native code; release
 * stops the thread and frees the Surface and SurfaceTexture.
 */
package com.zenvoria.videoeditor.surface;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

public class MediaCodecSurface implements SurfaceTexture.OnFrameAvailableListener {
    public final static String TAG = "[MediaCodecSurface]";
    public SurfaceTexture mSurfaceTexture;
    public Surface mSurface;
    public int mTextureId;
    public HandlerThread mOnFrameAvailableThread;
    public Handler mOnFrameAvailableHandler;
    public long mHandle;

    public MediaCodecSurface(long handle) {
        mHandle = handle;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void init(int textureId, int width, int height) {
        mTextureId = textureId;

        // 创建一个SurfaceTexture
        mSurfaceTexture = new SurfaceTexture(textureId);

        mOnFrameAvailableThread = new HandlerThread("MediaCodecSurface_OnFrameAvailableThread");
        mOnFrameAvailableThread.start();

        mOnFrameAvailableHandler = new Handler(mOnFrameAvailableThread.getLooper());
        mSurfaceTexture.setOnFrameAvailableListener(this, mOnFrameAvailableHandler);
        mSurface = new Surface(mSurfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        native_update_texture(mHandle);
    }

    public void updateSurface() {
        try {
            // updateTexImage must be called on the thread whose GL context owns the texture; any
            // failure is printed and the matrix is not sent.
            mSurfaceTexture.updateTexImage();
            float[] matrix = new float[16];
            mSurfaceTexture.getTransformMatrix(matrix);
            updateTextureIdMatrix(mTextureId, matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Quitting the thread first keeps later frame callbacks from reaching native code while
        // the texture is released.
        if (mOnFrameAvailableThread != null) {
            mOnFrameAvailableThread.quit();
            mOnFrameAvailableThread = null;
        }
        mSurface.release();
        mSurface = null;
        mSurfaceTexture.release();
        mSurfaceTexture = null;
    }

    private native void native_update_texture(long handle);

    private native void updateTextureIdMatrix(int id, float[] matrix);
}
