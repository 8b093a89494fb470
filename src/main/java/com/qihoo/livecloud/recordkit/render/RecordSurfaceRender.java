/*
 * Renders camera frames from an external OES SurfaceTexture to a GLSurfaceView and hands each
 * processed texture to a RecordTextureEncoder for recording. The GL thread drives
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame, while setters, startEncode, setNeedCapture
 * and refreshSharderList change state through plain fields, atomic flags and two locks. A frame
 * goes through mGLRender.preProcess, an optional square crop, the shader chain in ping-pong
 * framebuffers, and then mGLRender.onDrawFrame to the screen; its final texture id is then given
 * to the encoder. setCameraPreviewSize must run before anything is drawn, recording starts on the
 * frame after startEncode, and a Timer started on the first drawn frame signals the encoder at a
 * fixed rate.
 */
package com.qihoo.livecloud.recordkit.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import render.filter.ShaderRenderer;
import app.shader.effect.TimedShaderEffect;

import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.filter.QHVCSquareShader;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.OpenGLUtils;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * CameraPreview用于GLSurfaceView的Renderer
 */
public class RecordSurfaceRender implements GLSurfaceView.Renderer {
    public static final String TAG = "HCCameraSurfaceRenderer";

    /**
     * Notified with the camera SurfaceTexture when it is created or replaced and when the surface
     * size changes, so the caller can attach its camera output.
     */
    public interface RendererCallback {
        public void onSurfaceCreated(SurfaceTexture texture);
        public void onSurfaceChanged(SurfaceTexture texture);
    }

    public RendererCallback callback;

    public Context mContext;

    /**
     * Filled from mSurfaceTexture on every drawn frame, after updateTexImage.
     */
    public final float[] mSTMatrix = new float[16];
    public SurfaceTexture mSurfaceTexture;
    /**
     * GL name of the external OES texture behind mSurfaceTexture; -1 means none exists.
     */
    public int mTextureId;

    /**
     * Camera frame size, -1 until setCameraPreviewSize and again after release; on a square
     * surface one side is overwritten to equal the other, while originalWidth/originalHeight keep
     * the values that were passed in.
     */
    public int mIncomingWidth,mIncomingHeight;

    public RecordTextureEncoder textureEncoder;//主要是编码用

    public static boolean isUpdateResolutionRatio;
    public boolean mIncomingSizeUpdated;
    public int mIncomingBitrate = 512000;
    public int mIncomingFps = 30;
    public int mIframeInterval = 1;
    /**
     * Raised by onSurfaceCreated; while recording, the next frame passes the current EGL context
     * to the encoder and clears it. The timer task skips frameAvailable while it is set.
     */
    public boolean m_b_need_updateegl = false;
    /**
     * Gates onDrawFrame; set by setCameraPreviewSize and cleared by setOrientation only while the
     * camera texture is being replaced.
     */
    public boolean initCameraPreviewSize = false;

    /**
     * Timestamps used only by testSpeed.
     */
    public long brivateCountTime,oldBrivateCountTime,tempBrivateContTime;

    /**
     * Value 1 makes previewOptimalSize and onSurfaceChanged use height-over-width math and keep
     * the width on a square surface; any other value uses width-over-height math and keeps the
     * height.
     */
    public int mRecordingMode;
    /**
     * 0 ties the frame timer period to mIncomingFps and recordspeed; 1 makes onSurfaceCreated
     * build a second SurfaceTexture that is handed to the encoder before recording starts.
     */
    public int mEncodeMethod;
    public boolean isFrontCamera;
    public int orientation;
    public STGLRender mGLRender;
    public boolean mNeedMirro = true;//是否对图像进行镜像
    public boolean mNeedPreviewMirro = false;//是否对预览进行镜像

    public Timer mFPSTimer;
    public TimerTask mFPSTimerTask;

    /**
     * Set by setCameraPreviewSize; onDrawFrame runs the render chain only after it is true.
     */
    public boolean m_b_init = false;

    public int mEncoderQuality = 1;
    public int mEncoderWidth = 360;
    public int mEncoderHeight = 640;

    public AtomicBoolean mEnabledStartEncode = new AtomicBoolean(false);//调用startEncode()后置为true，下一帧开始编码
    public SurfaceTexture mYUVSurfaceTexture;
    public int mYUVTextureId;
    public HCFullFrameRect mYUVFullScreen;
    public HCTexture2dProgram mTextureProgram;
    public HCSprite2d mRect;
    /**
     * previewOptimalSize may replace these with a 16:9 viewport size larger than the surface,
     * while screenWidth/screenHeight keep the real surface size for readback.
     */
    public int m_surface_width,m_surface_height;//预览的实际宽高即GLSurfaceView的surface宽高

    // 方形视频
    public GLTextureFrameBuffers squareFrameBuffers;
    /**
     * Exists only while the surface is square; it crops each camera frame into squareFrameBuffers.
     */
    public QHVCSquareShader squareShader;

    /**
     * Ping-pong targets for the shader chain, built lazily on the first frame that has shaders and
     * dropped whenever the list or the sizes change, so the next frame rebuilds them.
     */
    public GLTextureFrameBuffers frameBuffer;
    public QHVCOutputImageCallBack mOutputImageCallBack;

    /**
     * Time of the last accepted capture; getOutputImage defers requests made within 800 ms of it.
     */
    public long savePicTimeStamp;

    public int screenWidth;
    public int screenHeight;
    public int m_scale_watch;
    public int m_scale_dectect;

    public boolean enableVideo = true;

    public ArrayList<ShaderRenderer> shaderList = new ArrayList<>();
    /**
     * Guards shaderList and frameBuffer between the draw loop, refreshSharderList and
     * releaseOpenGL.
     */
    public Object sharderListLock = new Object();

    /**
     * Multiplies the timer period in encode method 0; starts at 1.0.
     */
    public float recordspeed;

    /**
     * Single worker that hands captured pixels to mOutputImageCallBack off the GL thread; release
     * shuts it down.
     */
    public ExecutorService savePicThreadPool;

    public int originalWidth;
    public int originalHeight;

    /**
     * Guards mGLRender between the draw path and the rebuild in onSurfaceChanged.
     */
    public Object renderLock = new Object();

    public int viewPortX;//opengl viewport原点x
    public int viewPortY;//opengl viewport原点y

    /**
     * Set by setNeedCapture and cleared by getOutputImage once pixels have been read.
     */
    public AtomicBoolean mNeedCapture = new AtomicBoolean(false);
    /**
     * Reused RGBA readback array, reallocated only when the screen size changes.
     */
    public byte[] buffer;

    public HCDrawable2d mRectDrawable;

    /**
     * Texture id and incoming size start at -1 to mark them unset. The capture executor is created
     * here, so its thread lives until release is called.
     */
    public RecordSurfaceRender(RendererCallback callback,Context mContext, int mRecordingMode, int mEncodeMethod,
                               RecordTextureEncoder textureEncoder) {
        this.callback = callback;
        this.mContext = mContext;
        this.mTextureId = -1;
        mIncomingSizeUpdated = false;
        mIncomingHeight = -1;
        mIncomingWidth = -1;

        recordspeed=1.0F;
        savePicThreadPool= Executors.newSingleThreadExecutor();
        buffer=null;
        viewPortX=0;
        viewPortY=0;
        this.mRecordingMode=mRecordingMode;
        this.mEncodeMethod=mEncodeMethod;
        RecordLogger.i(TAG, "HCCameraSurfaceRenderer():"
                + "----mRecordingMode=" + mRecordingMode + "---mEncodeMethod:"+mEncodeMethod);
        this.textureEncoder=textureEncoder;
    }

    /**
     * Sets the encode and preview mirror flags to the same value; setIsFrontCamera does the same
     * and also logs.
     */
    public void SetIsFrontCameraAndNotify(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
    }
    
    /**
     * Needs the GL context current on the calling thread; the id is reset to -1 even when nothing
     * was deleted.
     */
    private void deleteCameraPreviewTexture() {
        if (mTextureId != -1) {
            int[] textures = new int[1];
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        mTextureId = -1;
    }


    /**
     * Creates the timer and task only when they are absent, so the call made on every frame does
     * nothing after the first. The task signals the encoder only while it is recording and no EGL
     * context update is pending.
     */
    private void initControlFramAvailableFPSTimer() {
        if (mFPSTimer == null) {
            mFPSTimer = new Timer();
        }
        if (mFPSTimerTask == null) {
            mFPSTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (textureEncoder != null && textureEncoder.isRecording() && !m_b_need_updateegl) {
                        textureEncoder.frameAvailable(mSurfaceTexture);
                    }
                }
            };

            // The division is integer: 30 fps gives 1000/30 = 33, times recordspeed 1.0 = 33 ms,
            // and speed 2.0 gives 66 ms. Any other encode method, or fps 0, uses a fixed 33 ms;
            // the first run comes after 30 ms.
            if (mIncomingFps > 0&&mEncodeMethod == 0)
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30,(long) ((1000 / mIncomingFps)*recordspeed));
            else
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30,33);
        }
    }


    /**
     * Grows one side of the viewport to reach 16:9 and moves the origin negative so the overflow
     * falls off screen. Mode 1 with a 1080x2400 surface: ratio 2.22 > 1.78, viewPortX = 1080 -
     * 1350 = -270, width = 2415/16*9 = 1350. With 1200x1920: viewPortY = -(1200 - 1080) = -120,
     * height = 1215*16/9 = 2160.
     */
    private void previewOptimalSize() {
        if(mRecordingMode==1) {
            float optimalSize=(float)this.m_surface_height/(float)this.m_surface_width;
            RecordLogger.i(TAG,"----previewOptimalSize()----optimalSize:"+optimalSize+",m_surface_height:"+m_surface_height+",m_surface_width:"
                    +m_surface_width);
            if(optimalSize>16f/9f){
                viewPortX=this.m_surface_width-(this.m_surface_height*9/16);
                viewPortY=0;
                this.m_surface_width=(this.m_surface_height+15)/16*9;
            }else if(optimalSize<16f/9f){
                viewPortX=0;
                RecordLogger.i(TAG,"----previewOptimalSize()---- m_surface_height / 16 * 9:"+m_surface_height / 16 * 9+",m_surface_width:"
                        +m_surface_width);
                viewPortY=-(this.m_surface_width-(this.m_surface_height / 16 * 9));
                this.m_surface_height=((this.m_surface_width+15)*16)/9;
            }
        }else{
            // Other modes with a 1920x1200 surface: ratio 1.6, viewPortX = 1920 - 2133 = -213,
            // width = 1215*16/9 = 2160. With 2400x1080 only the height changes, to 2415/16*9 =
            // 1350, at origin 0,0. An exact 16:9 ratio leaves the size and viewPortX/viewPortY as
            // they were.
            float optimalSize=(float)this.m_surface_width/(float)this.m_surface_height;
            if(optimalSize>16f/9f){
                viewPortX=0;
                viewPortY=0;
                this.m_surface_height=(this.m_surface_width+15)/16*9;
            }else if(optimalSize<16f/9f){
                viewPortX=this.m_surface_width-(this.m_surface_height*16/9);
                viewPortY=0;
                this.m_surface_width=(this.m_surface_height+15)*16/9;
            }
        }
        RecordLogger.i(TAG,"----previewOptimalSize()----m_surface_width:"+m_surface_width+",m_surface_height:"
                +m_surface_height+",viewPortX:"+viewPortX+",viewPortY:"+viewPortY+",mRecordingMode:"+mRecordingMode);
    }

    /**
     * Logs the milliseconds between successive calls; the first call only records the start time.
     */
    private void testSpeed(){
        if(brivateCountTime==0){
            brivateCountTime=System.currentTimeMillis();
            oldBrivateCountTime=brivateCountTime;
        }
        else{
            tempBrivateContTime=System.currentTimeMillis();
            long fps;
            long coastTime=tempBrivateContTime-oldBrivateCountTime;
            if (coastTime > 0) {
                fps = 1000 / coastTime;
                RecordLogger.i(TAG,"-----------coastTime-------:"+coastTime);
            }
            oldBrivateCountTime=tempBrivateContTime;

        }
    }
    /**
     * Runs on the GL thread after the frame has been drawn to the default framebuffer and reads
     * screenWidth x screenHeight RGBA pixels from 0,0. The flag is cleared even when no callback
     * is set, so such a request is dropped.
     */
    public void getOutputImage(){

        if(mNeedCapture.get()){

            // A request inside the 800 ms window returns before the flag is cleared, so it is
            // served on the first frame after the window has passed.
            if(System.currentTimeMillis()-savePicTimeStamp>800){
                savePicTimeStamp=System.currentTimeMillis();
            }else{
                return;
            }
            // For example, a 1080x2400 screen needs 1080 * 2400 * 4 = 10,368,000 bytes.
            if(buffer==null || buffer.length != screenWidth * screenHeight * 4) {
                buffer = new byte[screenWidth * screenHeight * 4];
            }
            final ByteBuffer buf = ByteBuffer.wrap(buffer);
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            if (mOutputImageCallBack != null && savePicThreadPool != null){
                savePicThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mOutputImageCallBack.onOutputImage(buf.array(), 1, screenWidth, screenHeight);
                        RecordLogger.i(TAG,"----getOutputImage()----m_surface_width:"+m_surface_width+"----m_surface_height:"+m_surface_height);
                    }
                });
            }

            mNeedCapture.set(false);
        }
    }


    public boolean isMirro(){
        return mNeedMirro;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is drawn until a camera texture, a preview size and an encoder all exist.
        if (mSurfaceTexture == null || !initCameraPreviewSize || textureEncoder == null) {
            return;
        }
        //设置视口渲染viewport
        GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
        RecordLogger.i(TAG, "===RecordSurfaceRender glViewport()----m_surface_width:"+m_surface_width+",m_surface_height:"
                +m_surface_height+",viewPortX:"+viewPortX+",viewPortY:"+viewPortY+",mRecordingMode:"+mRecordingMode);
         // The whole frame, from latching the camera image to passing the texture id on, runs
         // under the lock object the encoder owns.
         synchronized (textureEncoder.paint_lock) {

             // Latches the newest camera image into mTextureId; it must come before
             // getTransformMatrix, which returns the matrix of the latched image.
             mSurfaceTexture.updateTexImage();

             mSurfaceTexture.getTransformMatrix(mSTMatrix);
             GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
             GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
             // While not recording, the YUV surface is resized to the encode size and passed on. A
             // pending startEncode builds a separate STGLRender for the encoder and starts
             // recording with the EGL context of this GL thread.
             if (!textureEncoder.isRecording()) {
                 if (mYUVSurfaceTexture != null) {
                     if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                         mYUVSurfaceTexture.setDefaultBufferSize(mEncoderWidth, mEncoderHeight);
                     }

                     textureEncoder.setH265SurfaceTexture(mYUVTextureId, mYUVSurfaceTexture);

                 }
                 // mEnabledStartEncode is cleared when it is taken, so one startEncode() call
                 // starts recording once.
                 if (mEnabledStartEncode.getAndSet(false)) {
                     STGLRender mSlaveGLRender = new STGLRender();
                     mSlaveGLRender.adjustTextureBuffer(orientation, isFrontCamera);
                     mSlaveGLRender.calculateVertexBuffer(m_surface_width,m_surface_height,mIncomingWidth,mIncomingHeight);
                     mSlaveGLRender.init(mIncomingWidth, mIncomingHeight);
                     textureEncoder.setRender(mSlaveGLRender);
                     RecordLogger.i(TAG, "===RecordSurfaceRender"+"----textureEncoder.startRecording--------");
                     textureEncoder.startRecording(new RecordTextureEncoder.EncoderConfig(null, mEncoderWidth, mEncoderHeight, mIncomingBitrate, mIncomingFps,
                             mIframeInterval, EGL14.eglGetCurrentContext(), mIncomingWidth, mIncomingHeight, m_scale_dectect,false),mRecordingMode);
                 }
                 // Recording has just started with the current context, or has not started, so any
                 // pending context update is no longer needed.
                 m_b_need_updateegl = false;
             }
             else if (m_b_need_updateegl) {
                 textureEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                 m_b_need_updateegl = false;
             }


             if (m_b_init) {
                 int previewTexture=mTextureId;
                 synchronized (renderLock) {
                     // preProcess returns the texture id that the later stages read from.
                     previewTexture= mGLRender.preProcess(previewTexture, null);
                 }

                 if (squareShader!=null){
                     RecordLogger.i(TAG, "===HCCameraSurfaceRenderer"+"----onDrawFrame()----squareShader");
                     // The crop writes into the square texture, which becomes the input for later
                     // stages. Rebinding framebuffer 0 afterwards keeps later draws from landing
                     // in the square target.
                     GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, squareFrameBuffers.getFrameBuffers()[0]);
                     squareShader.onDraw(previewTexture, 0, 0, mIncomingWidth,mIncomingHeight, squareFrameBuffers.getFrameBufferTextures()[0]);
                     previewTexture=squareFrameBuffers.getFrameBufferTextures()[0];
                     GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                 }

                 //恢复视口渲染viewport
                 GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);

                 synchronized (sharderListLock) {
                     int shaderSize=shaderList != null ? shaderList.size() : 0;

                     if (shaderList != null && shaderSize > 0) {
                         if (frameBuffer == null) {
                             // At least two targets are made, because the loop alternates between
                             // indices 0 and 1 even when there is a single shader.
                             int minCount = shaderSize>2?shaderSize:2;
                             frameBuffer = new GLTextureFrameBuffers(minCount, mIncomingWidth, mIncomingHeight);
                         }
                         // With three shaders, shader 0 writes target 0, shader 1 reads it and
                         // writes target 1, and shader 2 reads target 1 and writes target 0 again.
                         for (int i = 0; i < shaderList.size(); i++) {//按双缓冲切换，自处理时间戳
                             GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBuffers()[i%2]);
                             if(shaderList.get(i) instanceof TimedShaderEffect ){
                                 TimedShaderEffect shaderEffect = (TimedShaderEffect)shaderList.get(i);
                                 // Timed effects get their start time on the first frame they are
                                 // drawn and the current time on every frame, both from
                                 // elapsedRealtime, so their animation runs from their first drawn
                                 // frame.
                                 if(shaderEffect.getStartTime()==0){
                                     shaderEffect.setStartTime(SystemClock.elapsedRealtime());
                                 }
                                 shaderEffect.setCurrentTime(SystemClock.elapsedRealtime());
                             }

                             shaderList.get(i).onDraw(previewTexture, 0, 0, mIncomingWidth, mIncomingHeight, frameBuffer.getFrameBufferTextures()[i%2]);
                             GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                             previewTexture = frameBuffer.getFrameBufferTextures()[i%2];
                             RecordLogger.i(TAG, "===HCCameraSurfaceRenderer"+"----previewTexture:" + previewTexture);
                         }
                     }

                 }

                 //恢复视口渲染viewport
                 GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);

                 // Draws the chain's final texture to the screen.
                 synchronized (renderLock) {
                     mGLRender.onDrawFrame(previewTexture);
                 }

                 // The encoder receives this frame's final texture id, after the square crop and
                 // the shader chain.
                 this.textureEncoder.setTextureId(previewTexture);
                 // The capture reads the default framebuffer after the on-screen draw, so it holds
                 // the displayed frame.
                 getOutputImage();
                 // The frame timer starts on the first frame that is drawn.
                 initControlFramAvailableFPSTimer();
             }
         }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer"+"----onSurfaceChanged()----" + ",width:"
                + width + ",height:" + height
                + ",mIncomingWidth:" + mIncomingWidth + ",mIncomingHeight:" + mIncomingHeight);
        // The callback receives the SurfaceTexture before any size in this object is updated.
        callback.onSurfaceChanged(mSurfaceTexture);

        m_surface_width = width;
        m_surface_height = height;
        screenWidth = width;
        screenHeight = height;
        if (width == height) {//为方形自适应
            // Example: a 720x1280 camera in mode 1 on a square surface becomes 720x720.
            if (mRecordingMode == 1) {
                mIncomingHeight = mIncomingWidth;
            } else {
                mIncomingWidth = mIncomingHeight;
            }
            if (squareShader != null){
                squareShader.releaseShader();
            }
            squareShader = new QHVCSquareShader();
            squareShader.setRatio(originalWidth, originalHeight,mRecordingMode);
            // Created only when absent, so it keeps the size it had the first time the surface was
            // square.
            if (squareFrameBuffers == null) {
                squareFrameBuffers = new GLTextureFrameBuffers(1, mIncomingWidth, mIncomingHeight);
            }
            if (frameBuffer != null){
                frameBuffer.release();
                frameBuffer = null;
            }
            // A square surface uses the whole view at the origin; previewOptimalSize is not called
            // here.
            viewPortX=0;
            viewPortY=0;
        }else {
            // Restores the side that a square layout overwrote, from the size given to
            // setCameraPreviewSize.
            if (mRecordingMode == 1) {
                mIncomingHeight = originalHeight;
            } else {
                mIncomingWidth = originalWidth;
            }
            previewOptimalSize();
            if (squareShader != null){
                squareShader.releaseShader();
                squareShader = null;
            }
            if (squareFrameBuffers != null){
                squareFrameBuffers.release();
                squareFrameBuffers = null;
            }
        }

        //宽高比例改变或分辨率改变需要重新创建texture,重新计算顶点和纹理坐标
        if (frameBuffer != null){
            frameBuffer.release();
            frameBuffer = null;
        }

        // The renderer is rebuilt so its vertex and texture coordinates fit the new surface and
        // frame sizes; renderLock keeps other users of mGLRender from seeing it half-built.
        synchronized (renderLock) {
            if (mGLRender != null){
                mGLRender.destroyResizeFrameBuffers();
                mGLRender.destroy();
                mGLRender = null;
            }
            mGLRender = new STGLRender();
            mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
            mGLRender.calculateVertexBuffer(m_surface_width, m_surface_height, mIncomingWidth, mIncomingHeight);
            mGLRender.init(mIncomingWidth, mIncomingHeight);

            RecordLogger.i(TAG, "===HCCameraSurfaceRenderer"+"---onSurfaceChanged mGLRender() create--- " +
                    "\nm_surface_width:" + m_surface_width + ",m_surface_height:" + m_surface_height
                    + "mIncomingWidth:" + mIncomingWidth + ",mIncomingHeight:" + mIncomingHeight
                    + "，isFrontCamera:" + isFrontCamera);
            // Restarts the saveFrame counter for the new surface.
            index = 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer" +"----onSurfaceCreated()----");
        // A new GL context means the encoder must be given it on the next frame if it is
        // recording.
        m_b_need_updateegl = true;
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        RecordLogger.i(TAG, "---********onSurfaceCreated()*******");
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // If setCameraPreviewSize has not run yet, the incoming size is still -1 here.
        mSurfaceTexture.setDefaultBufferSize(mIncomingWidth, mIncomingHeight);

        callback.onSurfaceCreated(mSurfaceTexture);


        // Encode method 1 gets a second texture and SurfaceTexture, which onDrawFrame sizes and
        // hands to the encoder before recording.
        if(mEncodeMethod == 1){
            mYUVFullScreen = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT));
            mYUVTextureId = mYUVFullScreen.createTextureObject();
            mYUVSurfaceTexture = new SurfaceTexture(mYUVTextureId);
        }
    }

    /**
     * Releases singleShaderList and every old shader that the new list lacks, installs the new
     * list, and drops the ping-pong targets so the next frame sizes them for the new count.
     */
    public void refreshSharderList(ArrayList<ShaderRenderer> shaderList,ShaderRenderer singleShaderList){//Shader切换
        synchronized (sharderListLock) {
            if(singleShaderList!=null){
                singleShaderList.releaseShader();
            }
            // After releaseOpenGL the list is null and no list can be installed. Shaders held by
            // both the old and new lists are kept.
            if(this.shaderList!=null){
                for(ShaderRenderer shader : this.shaderList){
                    if(!shaderList.contains(shader)){
                        shader.releaseShader();
                    }
                }
                // The list is copied by reference into the field's own list, so later changes to
                // the caller's list do not affect it.
                this.shaderList.clear();
                this.shaderList.addAll(shaderList);
                RecordLogger.i(TAG, "----refreshSharderList()----shaderList:" + shaderList.size());
            }

            if(frameBuffer!=null){
                frameBuffer.release();
                frameBuffer = null;
            }
        }
    }

    /**
     * Stops the frame timer, interrupts pending capture deliveries and marks the incoming size
     * unset; GL objects are freed separately by releaseOpenGL.
     */
    public void release(){
        RecordLogger.i(TAG, "RecordSurfaceRender "+"---release()---");

        unInitTimer();

        if(savePicThreadPool!=null){
            savePicThreadPool.shutdownNow();
            savePicThreadPool = null;
        }

        mIncomingHeight = -1;
        mIncomingWidth = -1;
    }

    /**
     * Frees GL objects, so the context must be current on the calling thread. Once shaderList is
     * null, onDrawFrame skips the shader chain.
     */
    public void releaseOpenGL(){
        if(mSurfaceTexture!=null){
            mSurfaceTexture.release();
            mSurfaceTexture=null;
        }

        if(mGLRender!=null){
            mGLRender.destroy();
            mGLRender=null;
        }

        if(mTextureProgram!=null){
            mTextureProgram.release();
            mTextureProgram = null;
        }

        synchronized (sharderListLock) {
            if (shaderList != null && shaderList.size() > 0) {
                for(ShaderRenderer shaderSuit : shaderList){
                    shaderSuit.releaseShader();
                }
                shaderList.clear();
                shaderList = null;
            }

            if (frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }
        }

        if (squareShader != null){
            squareShader.releaseShader();
            squareShader = null;
        }
        if (squareFrameBuffers != null){
            squareFrameBuffers.release();
            squareFrameBuffers = null;
        }

    }

    /**
     * Frame counter for saveFrame, reset in onSurfaceChanged.
     */
    public int index = 0;
    /**
     * Writes every tenth call as a PNG while the counter is at most 100, so indices 0, 10, ...,
     * 100 give 11 files. At 110 it returns without incrementing, so every later call returns at
     * once.
     */
    public void saveFrame() throws IOException {
        if(index%10!=0){
            ++index;
            return;
        }else{
            if(index>100){
                return;
            }
        }

        String filename = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Camera2_TEST",
                index + ".png").toString();

        int mWidth = m_surface_width;
        int mHeight = m_surface_height;
        // Four bytes per pixel; rewinding after the read lets copyPixelsFromBuffer start at the
        // first byte.
        ByteBuffer buf = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, mWidth, mHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        QHVCGLUtil.checkNoGLES2Error("glReadPixels");
        buf.rewind();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filename));
            Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } finally {
            if (bos != null) bos.close();
        }
        Log.i("TAG", "savePic"+index);
        ++index;
    }
    /**
     * 设置码率
     *
     * @param bitrate
     */
    public void setBitrate(int bitrate) {
        mIncomingBitrate = bitrate;
        RecordLogger.i(TAG, "setBitrate()" + "----mIncomingBitrate=" + mIncomingBitrate);
    }

    /**
     * 设置码率
     *
     * @param bitrate
     * @param maxFps
     */
    public void setBitrateAndMaxFps(int bitrate, int maxFps) {
        mIncomingBitrate = bitrate;
        // A running frame timer keeps its period; a new fps reaches it only when the timer is
        // recreated, as setRecordSpeed does.
        mIncomingFps = maxFps;
        RecordLogger.i(TAG, "setBitrateAndMaxFps():" + "----mIncomingBitrate=" + mIncomingBitrate + "---mIncomingFps:"+mIncomingFps);
    }

    /**
     * 设置码率
     *  @param bitrate
     * @param maxFps
     * @param iframeInterval
     */
    public void setBitrateAndMaxFpsAndIframeInterval(int bitrate, int maxFps, int iframeInterval) {
        mIncomingBitrate = bitrate;
        mIncomingFps = maxFps;
        mIframeInterval = iframeInterval;
        RecordLogger.i(TAG, "setBitrateAndMaxFpsAndIframeInterval():" + "----mIncomingBitrate=" + mIncomingBitrate + "---mIncomingFps:"+mIncomingFps
        + "---mIframeInterval:" + mIframeInterval);
    }

    /**
     * Records the working and the original frame size and enables drawing. A missing renderer is
     * created with only its texture orientation set; vertex buffers and sizes are applied in
     * onSurfaceChanged.
     */
    public void setCameraPreviewSize(int incomingWidth, int incomingHeight,
                                     boolean isFrontCamera, int orientation) {
        initCameraPreviewSize = true;
        m_b_init=true;
        mIncomingWidth = incomingWidth;
        mIncomingHeight = incomingHeight;
        originalHeight=incomingHeight;
        originalWidth=incomingWidth;
        this.isFrontCamera = isFrontCamera;
        this.orientation = orientation;
        mIncomingSizeUpdated = true;
        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer"+"----setCameraPreviewSize() "
                + "--width:" + incomingWidth + "---height:" + incomingHeight
                + "---isFrontCamera:" + isFrontCamera + "---orientation:" + orientation);
        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }
        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
    }

    /**
     * Read when recording starts and when the YUV surface is resized before it.
     */
    public void setEncodeSize(int width, int height) {
        mEncoderWidth = width;
        mEncoderHeight = height;
        RecordLogger.i(TAG, "---setEncodeSize()---"
                + "width:" + width + ", height: " + height);
    }

    /**
     * 设置关键帧间隔
     *
     * @param iframeInterval 间隔
     */
    public void setIframeInterval(int iframeInterval) {
        mIframeInterval = iframeInterval;
        RecordLogger.i(TAG, "---setIframeInterval()---" + "mIframeInterval:" + mIframeInterval);
    }

    /**
     * Only the mirror flags change; isFrontCamera itself is set by setCameraPreviewSize and
     * setOrientation.
     */
    public void setIsFrontCamera(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
        RecordLogger.i(TAG, "setIsFrontCamera() --b:" + b);
    }

    /**
     * 设置最大帧率
     *
     * @param fps 帧率
     */
    public void setMaxFps(int fps) {
        mIncomingFps = fps;
        RecordLogger.i(TAG, "---setMaxFps()---" + "maxFps:" + mIncomingFps);
    }

    /**
     * 请求在下一帧截取输出图像
     */
    public void setNeedCapture(){
        // getOutputImage serves the request on a drawn frame, subject to its 800 ms window.
        mNeedCapture.set(true);
    }

    public void setNeedMirro(boolean needMirro) {
        mNeedMirro = needMirro;
        RecordLogger.i(TAG, "setNeedMirro() --mNeedMirro:" + mNeedMirro);
    }

    /**
     * 设置预览是否镜像
     * @param needMiro
     */
    public void setNeedPreviewMirro(boolean needMiro) {
        this.mNeedPreviewMirro = needMiro;
    }

    /**
     * Replaces the camera texture, so it must run on the GL thread with the context current.
     * Drawing is held off while the texture is swapped, and the callback is told of the new
     * SurfaceTexture so the camera can be reattached.
     */
    public void setOrientation(boolean useFrontCamera,int orientation) {
        initCameraPreviewSize = false;
        deleteCameraPreviewTexture();
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        mSurfaceTexture = new SurfaceTexture(mTextureId);

        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer"+"---isFrontCamera:" + useFrontCamera + ",orientation:" + orientation);
        callback.onSurfaceCreated(mSurfaceTexture);
        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }
        mGLRender.adjustTextureBuffer(orientation, useFrontCamera);
        initCameraPreviewSize = true;
        isFrontCamera = useFrontCamera;
        this.orientation = orientation;
    }

    public void setOutputImageDataCallBack(QHVCOutputImageCallBack callBack){
        this.mOutputImageCallBack=callBack;
    }

    /**
     * Acts only when the speed changes. In encode method 0 it restarts the timer at once with the
     * new period: 30 fps at speed 0.5 gives 33 * 0.5 = 16.5, cast to 16 ms.
     */
    public void setRecordSpeed(float speed){
        if(recordspeed!=speed) {
            recordspeed = speed;
            if (mEncodeMethod == 0) {
                unInitTimer();
                initControlFramAvailableFPSTimer();
            }
        }
    }

    public void setSharedSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The new texture is given to the encoder on the next frame drawn while not recording.
        mYUVSurfaceTexture = surfaceTexture;
    }

    /**
     * 下一帧开始编码
     */
    public void startEncode() {
        // Only sets the flag; the GL thread starts the encoder inside onDrawFrame once a preview
        // size has been set.
        mEnabledStartEncode.set(true);
    }

    public void stopRecording() {
        // Only logs; the encoder is not touched here.
        RecordLogger.i(TAG, "-----stopRecording()-----");
    }

    public void releaseTexture() {

    }

    /**
     * Both references are cleared because a cancelled java.util.Timer cannot schedule again, so
     * initControlFramAvailableFPSTimer must build new ones.
     */
    private void unInitTimer() {
        if (mFPSTimer != null)
        {
            mFPSTimer.cancel();
            mFPSTimer = null;
        }
        if (mFPSTimerTask != null) {
            mFPSTimerTask.cancel();
            mFPSTimerTask = null;
        }
    }
}
