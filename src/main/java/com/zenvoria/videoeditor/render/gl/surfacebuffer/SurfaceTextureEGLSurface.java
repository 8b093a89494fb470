/*
 * Runs a dedicated GL thread that owns an EGL context, receives frames through a SurfaceTexture
 * bound to an external OES texture, and redraws each frame onto a caller-supplied output Surface
 * with an OES filter. Callers start the thread with init, then pass a target with setSurface. The
 * SurfaceTexture is handed to the listener only after an EGL window surface exists and GL
 * resources are built. Each frame-available callback sets a render request and wakes the thread.
 * Callers and the GL thread coordinate by waiting and notifying on the GLThreadManager monitor,
 * and release blocks until the thread has finished cleanup.
 */
package com.zenvoria.videoeditor.render.gl.surfacebuffer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import render.filter.ExternalOesFilter;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * 监听输入surface，获取buffer，然后将buffer作为OES shader输入，
 * 最后在输出到Surface上面
 */
public class SurfaceTextureEGLSurface
    implements SurfaceTexture.OnFrameAvailableListener {
  public static final String TAG = "SurfaceTextureEGLSurface";

  /**
   * Shared lock and condition object between caller threads and the GL thread; setSurface,
   * requestRender, release and the render loop all wait or notify on it.
   */
  public final GLThreadManager mGLThreadManager = new GLThreadManager();
  public GLThread mGLThread;

  public SurfaceTextureListener mListener;

  public interface SurfaceTextureListener {
    void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

    void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

    void onFirstFrameAvailable();
  }

  public SurfaceTextureEGLSurface() {
  }

  /**
   * Returns 0 only when a new thread is started, and -1 if a thread already exists or the listener
   * is null. mExited is cleared before start() so that a release() issued before run() begins
   * still waits, because the field defaults to true.
   */
  public int init(SurfaceTextureListener listener) {
    QHVCEditLogger.i("SurfaceTextureEGLSurface", "SurfaceTextureEGLSurface SurfaceTextureEGLSurface init");

    if (null == mGLThread && null != listener) {
      mListener = listener;
      mGLThread = new GLThread();
      mGLThread.mExited = false;
      mGLThread.start();
      return 0;
    }

    return -1;
  }

  public void setSurfaceViewport(int x, int y, int width, int height) {
    if (mGLThread != null) {
      mGLThread.setSurfaceViewport(x, y, width, height);
    }
  }

  /**
   * Blocks until the GL thread has run its cleanup, including onSurfaceTextureDestroyed, so the
   * listener is dropped only after that last callback.
   */
  public void release() {
    if (mGLThread != null) {
      mGLThread.release();
      mGLThread = null;
    }
    mListener = null;
  }

  /**
   * Returns -1 before init or after release; otherwise the thread's result, which is always 0.
   */
  public int setSurface(Surface surface) {
    if (mGLThread != null) {
      return mGLThread.setSurface(surface);
    }
    return -1;
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    if (mGLThread != null) {
      mGLThread.requestRender();
    }
  }

  // OpenGL 操作集中在单独线程里面执行
  // 外部监听surfaceTexture的创建和销毁事件
  public class GLThread extends Thread {
    public Object mEglSurface;

    public EglCoreProxy mEglCoreProxy;

    public ExternalOesFilter baseOESShader;
    public SurfaceTexture mReadSurfaceTexture;
    public Surface mWriteSurface;
    public int[] mTextures;
    public int mWriteSurfaceX;
    public int mWriteSurfaceY;
    public int mWriteSurfaceWidth;
    public int mWriteSurfaceHeight;

    // 当mWriteSurface被释放又重建时，需要销毁mEglSurface，并重新生成mEglSurface
    public boolean mNeedRecreateEglSurface = false;

    public boolean mShouldExit;
    public boolean mExited = true;
    public boolean mRequestRender;
    public boolean mFirstFrameAvailable = false;

    /**
     * Counts draws; the first-frame callback fires when this is 3, that is on the fourth drawn
     * frame (0, 1 and 2 fail the > 2 test).
     */
    public long mDrawFrameCount = 0;

    private void requestRender() {
      synchronized (mGLThreadManager) {
        mRequestRender = true;
        mGLThreadManager.notifyAll();
      }
    }

    public boolean isFirstFrameAvailable() {
      synchronized (mGLThreadManager) {
        return mFirstFrameAvailable;
      }
    }

    /**
     * Sets the exit flag, wakes the loop, then waits until threadExiting marks the thread exited.
     */
    public void release() {
      synchronized (mGLThreadManager) {
        mShouldExit = true;
        mGLThreadManager.notifyAll();
        while (!mExited) {
          try {
            mGLThreadManager.wait();
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
        }
      }
    }

    @Override
    public void run() {
      synchronized (mGLThreadManager) {
        mExited = false;
      }
      try {
        guardedRun();
      } catch (InterruptedException e) {
      } finally {
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface guardedRun threadExiting");
        mGLThreadManager.threadExiting(this);
      }
    }

    /**
     * The inner loop holds the lock while it handles exit, EGL surface creation or teardown, and
     * waits until a render is requested with a surface present. Drawing and swapping run after the
     * lock is left, so setSurface and frame callbacks are not blocked during GL work.
     */
    private void guardedRun() throws InterruptedException {
      try {
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface guardedRun begin");

        mEglCoreProxy = new EglCoreProxy(null, 1);

        while (true) {
          synchronized (mGLThreadManager) {
            while (true) {
              if (mShouldExit) {
                QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface guardedRun mShouldExit = true");
                return;
              }

              if (null != mWriteSurface && (null == mEglSurface
                  || mNeedRecreateEglSurface)) {
                // GL resources are built only after a successful createEglSurface, because that
                // call leaves the new surface current. On failure mEglSurface stays null, so the
                // next wake-up retries.
                if (createEglSurface()) {
                  initGLResource();
                }
              }

              // Clearing the output destroys only the EGL surface; the texture, SurfaceTexture and
              // shader are kept and reused when a new surface arrives.
              if (null == mWriteSurface) {
                destroyElgSurface();
                mGLThreadManager.notifyAll();
              }

              if (mRequestRender && null != mEglSurface) {
                mRequestRender = false;
                break;
              }
              mGLThreadManager.wait();
            }
          } // end of synchronized

          // Made current on every frame, because the surface may have been replaced while the lock
          // was held.
          mEglCoreProxy.makeCurrent(mEglSurface);
          drawEglSurface();
          int resultSwap = mEglCoreProxy.swap(mEglSurface);
          if (0 != resultSwap) {
            QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface swap failed");
          }
        }
      } finally {
        // Runs on exit or on an exception: GL objects are freed while the context is still alive,
        // then the window surface, then the context.
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface guardedRun finally");
        releaseGLResource();
        destroyElgSurface();

        if (null != mEglCoreProxy) {
          mEglCoreProxy.release();
          mEglCoreProxy = null;
        }
      }
    }

    /**
     * Returns true only when a valid window surface is created and made current. An existing
     * surface is released first, and an exception from createWindowSurface leaves mEglSurface null
     * with the recreate flag still set.
     */
    private boolean createEglSurface() {
      QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface createEglSurface");
      if (null == mEglCoreProxy || null == mWriteSurface) {
        return false;
      }
      if (null != mEglSurface) {
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface createEglSurface recreate");
        mEglCoreProxy.makeNothingCurrent();
        mEglCoreProxy.releaseSurface(mEglSurface);
        mEglSurface = null;
      }

      QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface= "+ mWriteSurface);
      try {
        mEglSurface = mEglCoreProxy.createWindowSurface(mWriteSurface);
      } catch (Throwable t) {
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface failed");
      }
      if (null != mEglSurface) {
        if (!mEglCoreProxy.isValid(mEglSurface)) {
          mEglSurface = null;
          return false;
        }
        mEglCoreProxy.makeCurrent(mEglSurface);
        mNeedRecreateEglSurface = false;
      } else {
        return false;
      }

      return true;
    }

    /**
     * Latches the newest frame, clears to opaque black and draws into the viewport. A width or
     * height of 0 or less falls back to the whole surface: a viewport of (10, 20, 0, 720) becomes
     * (0, 0, surfaceWidth, surfaceHeight).
     */
    private void drawEglSurface() {
      synchronized (mGLThreadManager) {
        if (null == mWriteSurface) {
          return;
        }
      }

      if (null == baseOESShader) {
        return;
      }

      // Needs the context that owns mTextures to be current, which the loop ensures before calling
      // this.
      mReadSurfaceTexture.updateTexImage();

      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

      int x = 0;
      int y = 0;
      int width = 0;
      int height = 0;
      synchronized (mGLThreadManager) {
        x = mWriteSurfaceX;
        y = mWriteSurfaceY;
        width = mWriteSurfaceWidth;
        height = mWriteSurfaceHeight;
      }
      if (width <= 0 || height <= 0) {
        x = 0;
        y = 0;
        width = mEglCoreProxy.getSurfaceWidth(mEglSurface);
        height = mEglCoreProxy.getSurfaceHeight(mEglSurface);
      }

      if (null != baseOESShader) {
        float[] mtx = new float[16];
        // Applies the SurfaceTexture's 4x4 (16-float) transform so the shader samples the texture
        // with the orientation and crop the producer set.
        mReadSurfaceTexture.getTransformMatrix(mtx);
        baseOESShader.setTexMatrix(mtx);
        baseOESShader.onDraw(mTextures[0], x, y, width, height, 0);
      }

      // 第一帧数据时通知外部
      if (!mFirstFrameAvailable && mDrawFrameCount > 2) {
        mFirstFrameAvailable = true;
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface drawEglSurface width = "+ mWriteSurfaceWidth +" height = "+ mWriteSurfaceHeight);
        // Invoked on the GL thread.
        mListener.onFirstFrameAvailable();
      }
      mDrawFrameCount++;
    }

    /**
     * Creates the texture, SurfaceTexture and shader once; on surface recreation it reuses them.
     * Returns false when no EGL context is current.
     */
    private boolean initGLResource() {
      QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface initGLResource");

      if (!EglCoreProxy.haveEGLContext()) {
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface haveEGLContext error");
        return false;
      }

      if (null == mTextures) {
        mTextures = new int[1];
        mTextures[0] = QHVCGLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
      }

      if (mReadSurfaceTexture == null) {
        mReadSurfaceTexture = new SurfaceTexture(mTextures[0]);
        // Frame callbacks go to the outer object's onFrameAvailable.
        mReadSurfaceTexture.setOnFrameAvailableListener(SurfaceTextureEGLSurface.this);
        if (null != mListener) {
          mListener.onSurfaceTextureCreated(mReadSurfaceTexture);
        }
      } else {
        mReadSurfaceTexture.updateTexImage();
        QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface mReadSurfaceTexture updateTexImage");
      }

      if (null == baseOESShader) {
        baseOESShader = new ExternalOesFilter();
        baseOESShader.createShader();
      }

      // Render requests made before this point are dropped; drawing resumes with the next frame
      // callback.
      mRequestRender = false;

      return true;
    }

    private void releaseGLResource() {
      QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface releaseGLResource");

      mWriteSurface = null;

      if (null != baseOESShader) {
        baseOESShader.releaseShader();
        baseOESShader = null;
      }

      // The listener is told before release(), while the SurfaceTexture is still valid.
      if (null != mReadSurfaceTexture) {
        if (null != mListener) {
          mListener.onSurfaceTextureDestroyed(mReadSurfaceTexture);
        }
        mReadSurfaceTexture.release();
        mReadSurfaceTexture = null;
      }

      if (null != mTextures) {
        QHVCGLUtil.deleteTextures(mTextures);
        mTextures = null;
      }
    }

    private void destroyElgSurface() {
      QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface destroyElgSurface");
      if (null != mEglSurface) {
        mEglCoreProxy.makeNothingCurrent();
        mEglCoreProxy.releaseSurface(mEglSurface);
        mEglSurface = null;
      }
    }

    /**
     * Passing the same surface again sets no flag. Replacing an existing surface sets the recreate
     * flag, while a first surface needs none because a null mEglSurface already triggers creation.
     * Null clears the output, and the call always returns 0.
     */
    public int setSurface(Surface inSurface) {
      QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface SurfaceTextureEGLSurface setSurface "+ inSurface);

      if (inSurface != null) {
        synchronized (mGLThreadManager) {
          if (mWriteSurface != inSurface) {
            if (mWriteSurface != null) {
              mNeedRecreateEglSurface = true;
            }
            QHVCEditLogger.i(TAG, "SurfaceTextureEGLSurface SurfaceTextureEGLSurface mNeedRecreateEglSurface= "+ mNeedRecreateEglSurface);
          }

          mWriteSurface = inSurface;
          mGLThreadManager.notifyAll();
        }
      } else {
        synchronized (mGLThreadManager) {
          mWriteSurface = null;
          mGLThreadManager.notifyAll();
        }
      }

      return 0;
    }

    /**
     * Read on the next draw; a zero width or height means the full surface.
     */
    public void setSurfaceViewport(int x, int y, int width, int height) {
      synchronized (mGLThreadManager) {
        mWriteSurfaceX = x;
        mWriteSurfaceY = y;
        mWriteSurfaceWidth = width;
        mWriteSurfaceHeight = height;
      }
    }
  }

  public class GLThreadManager {
    private GLThreadManager() {
    }

    /**
     * Runs in run()'s finally after all cleanup, then wakes release().
     */
    public synchronized void threadExiting(GLThread glThread) {
      glThread.mExited = true;
      notifyAll();
    }
  }
}
