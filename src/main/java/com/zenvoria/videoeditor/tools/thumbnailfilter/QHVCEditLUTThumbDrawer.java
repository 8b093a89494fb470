/*
 * Renders LUT-filtered thumbnails offscreen with OpenGL ES on a dedicated HandlerThread. The
 * public methods only post messages; handleMessage then runs initGL, drawInner and unInitGL on
 * that thread, where the EGL context is current. setOutputSize and setCallback must come before
 * init, because initGL reads the size and bitmap, and draw and unInit need the handler that init
 * creates. Each draw reads the rendered frame into a new bitmap and passes it to the callback on
 * the render thread.
 */
package com.zenvoria.videoeditor.tools.thumbnailfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import render.filter.LutFilter;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.gl.surfacebuffer.EglCoreProxy;

import java.nio.ByteBuffer;

public class QHVCEditLUTThumbDrawer implements Handler.Callback {
    public static final String TAG = "QHVCEditLUTThumbDrawer";
    public static final int MSG_INIT = 1;
    public static final int MSG_UNINIT = 2;
    public static final int MSG_DRAW = 3;
    public Object eglRecordSurface;
    public EglCoreProxy eglCoreProxy;
    public Handler mRenderHandler;
    public LutFilter lutBaseShader;
    public int mInputTexture = -1;
    public Bitmap mInputBitmap;
    public int mOutputWidth;
    public int mOutputHeight;

    public QHVCEditLUTFilterThumbnails.QHVCEditLUTFilterThumbnailsCallback mCallback;
    public HandlerThread mHandlerThread;

    private void drawInner(QHVCEditLUTFilterThumbnails.LUTFilterInfo lutFilterInfo) {
        // If initGL failed these stay null and the draw is skipped without a callback.
        if (null != eglCoreProxy
                && null != eglRecordSurface
                && null != lutBaseShader) {

            // Scales the quad so the input keeps its aspect ratio while covering the whole output;
            // see getScaleRatio.
            float[] scale = getScaleRatio(mOutputWidth, mOutputHeight,
                    mInputBitmap.getWidth(),
                    mInputBitmap.getHeight());

            float[] modelMatrix = new float[16];
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.scaleM(modelMatrix, 0, scale[0], scale[1], 1.0f);

            //填充需要绘制的matrix
            lutBaseShader.setMVPMatrix(modelMatrix);
            lutBaseShader.setLutInfo(lutFilterInfo.path, 8, 512);
            lutBaseShader.setIntensity(lutFilterInfo.intensity);

            lutBaseShader.onDraw(mInputTexture, 0, 0, mOutputWidth, mOutputHeight, 0);

            // Four bytes per pixel for RGBA; glReadPixels fills the buffer in the same RGBA byte
            // order that an ARGB_8888 bitmap stores, so it can be copied directly.
            int len = mOutputWidth * mOutputHeight * 4;
            ByteBuffer byteBuffer = ByteBuffer.allocate(len);
            Bitmap outputBitmap = Bitmap.createBitmap(mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888);
            GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            outputBitmap.copyPixelsFromBuffer(byteBuffer);

            lutBaseShader.releaseShader();
            if (null != mCallback) {
                mCallback.onFrame(outputBitmap, lutFilterInfo.path);
            }
        }
    }

    private void initGL() {
        // A zero size or missing bitmap leaves all GL fields unset, so later draws are skipped.
        if (0 != mOutputHeight && 0 != mOutputWidth && null != mInputBitmap) {

            eglCoreProxy = new EglCoreProxy(null, 1);
            // The offscreen surface has the output size, which is what glReadPixels reads in
            // drawInner.
            eglRecordSurface = eglCoreProxy.createOffscreenSurface(mOutputWidth, mOutputHeight);

            eglCoreProxy.makeCurrent(eglRecordSurface);

            mInputTexture = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, mInputBitmap);
            lutBaseShader = new LutFilter();
        } else {
            QHVCEditLogger.e(TAG, "QHVCEditLUTThumbDrawer initGL 参数不合法");
        }
    }

    private void unInitGL() {
        //释放内部纹理
        if (-1 != mInputTexture) {
            GLES20.glDeleteTextures(1, new int[]{mInputTexture}, 0);
            mInputTexture = -1;
        }
        if (null != lutBaseShader) {
            lutBaseShader.releaseShader();
            lutBaseShader = null;
        }
        //释放openGL环境
        if (null != eglCoreProxy) {
            eglCoreProxy.releaseSurface(eglRecordSurface);
            eglCoreProxy.release();
            eglCoreProxy = null;
        }
    }

    public void draw(QHVCEditLUTFilterThumbnails.LUTFilterInfo lutFilterInfo) {
        if (null != lutFilterInfo) {
            QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer draw path:%s index:%d intensity:%f",
                    lutFilterInfo.path, lutFilterInfo.index, lutFilterInfo.intensity);
        }
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(MSG_DRAW, lutFilterInfo));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT: {
                initGL();
                QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer handleMessage MSG_INIT");
                break;
            }
            case MSG_DRAW: {
                drawInner((QHVCEditLUTFilterThumbnails.LUTFilterInfo) msg.obj);
                break;
            }
            case MSG_UNINIT: {
                unInitGL();
                // Quitting the looper ends the render thread; init reuses the existing thread and
                // handler, so messages posted after this are not handled.
                mRenderHandler.getLooper().quit();
                QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer handleMessage MSG_UNINIT");
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public void init(Bitmap bitmap) {
        if (null != bitmap) {
            QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer init %dx%d", bitmap.getWidth(), bitmap.getHeight());
        }
        mInputBitmap = bitmap;

        if (null == mHandlerThread) {
            mHandlerThread = new HandlerThread("QHVCEditLUTThumbDrawerThread");
            mHandlerThread.start();
        }

        if (null == mRenderHandler) {
            mRenderHandler = new Handler(mHandlerThread.getLooper(), this);
        }
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(MSG_INIT));
    }

    public void setCallback(QHVCEditLUTFilterThumbnails.QHVCEditLUTFilterThumbnailsCallback callback) {
        this.mCallback = callback;
    }

    public void setOutputSize(int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
    }

    public void unInit() {
        QHVCEditLogger.i(TAG, "QHVCEditLUTThumbDrawer unInit");
        mRenderHandler.sendMessage(mRenderHandler.obtainMessage(MSG_UNINIT));
    }

    /**
     * Returns x and y scale factors that make the input cover the output without distortion. For
     * output 100x100 and input 200x100, inputRatio is 2, the output ratio 1 is smaller, so x =
     * 200, y = 100 and the result is (2, 1); input 100x200 gives (1, 2). Sizes are truncated to
     * int before division.
     */
    public static float[] getScaleRatio(int outWidth, int outHeight, int inputWidth, int inputHeight) {
        float[] outScale = new float[2];

        double inputRatio = inputWidth * 1.0 / inputHeight;

        int x, y;
        if (outWidth * 1.0 / outHeight < inputRatio) {
            x = (int) (outHeight * inputRatio);
            y = outHeight;
        } else {
            x = outWidth;
            y = (int) (outWidth / inputRatio);
        }
        outScale[0] = (float) x / outWidth;
        outScale[1] = (float) y / outHeight;
        return outScale;
    }
}
