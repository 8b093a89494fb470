/*
 * Drives camera preview, GPU rendering, encoding and segmented recording, with the muxing and
 * segment work done by a native recorder. A caller sets the GL view and config, then startPreview
 * opens the camera through resetCamera and installs a renderer. When the renderer reports its
 * surface, the camera is attached to it and a timer requests frames at the configured rate.
 * Encoded or YUV frames come back through the encoder callback, get a millisecond pts relative to
 * the first frame, and go to NativeRecord while isVideoDataStartTrans is set. Start, stop, camera
 * switches, joins and encode-method changes run in order on one worker thread, and start_lock
 * keeps start and stop from interleaving with frame delivery.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import render.filter.ShaderRenderer;

import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.camera.CameraHelper;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.recordkit.render.RecordSurfaceRender;
import com.qihoo.livecloud.recordkit.render.RecordTextureEncoder;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录制模块，主要处理录制视频的逻辑，整合录制过程中所需要的各个组件
 */
public class QHVCRecordVideo {

	public String TAG = QHVCRecordVideo.class.getSimpleName();
	/**
	 * Set once by the static block below from the device model, and read by setCameraFocusMode to
	 * decide whether plain auto focus may be chosen.
	 */
	public static boolean bAutoFocus = false;  //是否支持自动对焦

	public QHVCRecordQOSStats qosStats;
	/**
	 * True from API level 20 upward; a device at level 19 gets false.
	 */
	public static boolean isSupportBuildVersion() {
		if (android.os.Build.VERSION.SDK_INT > 19){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断机型是否支持硬件编码
	 * 
	 * @return
	 */

	public static boolean isSupportHardwareCoding() {

		int value = GPWebrtcSettings.getInstance().getEnableLiveHwEncodeH264();

		boolean isSupportHardwareCoding = false;

		// All three checks must pass: API level above 19, the model not in the blocked set, and a
		// nonzero hardware-encode setting. Any one failing leaves the result false.
		if (isSupportBuildVersion() && isSupportModel() && value != 0) {

			isSupportHardwareCoding = true;
		}

		return isSupportHardwareCoding;
	}

	/**
	 * 机型不在硬编码的黑名单中时返回 true
	 * 
	 * @return
	 */
	public static boolean isSupportModel() {
		String Model = android.os.Build.MODEL;
		// The set is rebuilt on every call and holds one model name, so the method returns false
		// only when Build.MODEL equals that string exactly (case and spaces included).
		Set<String> deviceTable = new HashSet<String>();
		deviceTable.add("Coolpad 8702D");
		return !deviceTable.contains(Model);
	}


	/**
	 * Held by the encoder callbacks and by the start and stop tasks, so a frame is either fully
	 * sent before recording state changes or sees the new state.
	 */
	public final Object start_lock = new Object();

	//相机相关
	public Camera  mCamera;

    public CameraHelper mCameraHelper;
	/**
	 * Set and cleared only inside resetCamera; while true, a further resetCamera call returns at
	 * once.
	 */
	public boolean changeCameraLock;//为 true 时正在重置相机

	/**
	 * Filled once from the first opened camera's supported preview sizes and reused on later
	 * resets, including after switching facing.
	 */
	public List<Camera.Size> mCameraSizes = null;

	/**
	 * Guards releaseCamera against a second release starting while one is running.
	 */
	public AtomicBoolean releasingCamera = new AtomicBoolean(false);//为 true 时正在释放相机

	//渲染以 及编码显示
	public GLSurfaceView mGlSurfaceView;
	public SurfaceTexture mCurrentSurfacetexure; //当前的  SurfaceTexture
	/**
	 * Holds a Camera.CameraInfo facing constant; resetCamera turns any value other than front into
	 * back.
	 */
	public int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * Stored in portrait terms (short side by long side); resetCamera compares these against
	 * camera sizes by their long and short sides, not by width and height.
	 */
	public int previewWidth = 720;
	public int previewHeight = 1280;
	/**
	 * The parameters last applied by resetCamera; zoom, flash and exposure methods read or modify
	 * this cached copy and treat null as "camera not ready".
	 */
	public Camera.Parameters      cameraParameters = null;
	public RecordSurfaceRender mRecordSurfaceRenderer;
	public Context mContext;

	public boolean isStartPreview = false; //是否已经开启了预览

	public int mEncodeMethod = 0;

	public ArrayList<ShaderRenderer> shaderList = new ArrayList<ShaderRenderer>();

	public QHVCRecordCallBack recordCallBack;
	public RecordTextureEncoder mRecordTextureEncoder;
	/**
	 * Stays -1 when the constructor that receives an existing NativeRecord is used.
	 */
	public long    recordNativeHanle   = -1;//创建视频录制的句柄对象


	public QHVCVideoDataCallBack recordDataCallBack; //视频录制回调

	public String videoPath = "/sdcard/shoot";
    /**
     * For native record type 1, setRecordSavePath replaces this with a timestamped temp subfolder.
     */
    public String  videoSegmentFolder = "/sdcard/shoot";

	//回调
	public Timer                   mCallBackTimer;
	public TimerTask               mCallBackTimerTask;

	/**
	 * A single thread, so tasks submitted by startRecord, stopRecord, switchCameraFacing, joins
	 * and setEncodeMethod run one at a time in submission order. release shuts it down and sets it
	 * to null.
	 */
	public ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();

	public byte[]                  sps_pps     = null;
	public int                     sps_ppsLengh = 0;
	public NativeRecord            nativeRecord;
	/**
	 * True only between a successful startRecord and stopRecord, or until a native send fails;
	 * frames that arrive while it is false are dropped before reaching native code.
	 */
	public AtomicBoolean isVideoDataStartTrans = new AtomicBoolean(false);

	/**
	 * Compared only against Configuration.ORIENTATION_LANDSCAPE; any other value takes the
	 * portrait path in resetCamera.
	 */
	public int orientation;
	public QHVCVideoRecordConfig videoRecordConfig;
	/**
	 * Zero means no frame has been timed yet. The first accepted frame sets it, stopRecord resets
	 * it, and the progress timer stays silent while it is zero.
	 */
	public long startRecordTime;
	/**
	 * Frame pts in the encoded path is divided by this. At 2.0, 2000 ms of wall time becomes pts
	 * 1000.
	 */
	public float recordSpeed = 1f;
	/**
	 * Filled with the value returned by startNativeReocord and echoed in progress, stop and QoS
	 * reports.
	 */
	public int recordId = -1;

	public QHVCRecordVideo(Context context)
	{
		mContext = context;
		nativeRecord = new NativeRecord();
		// Creates a fresh native recorder handle with argument 1.
		recordNativeHanle = nativeRecord.createRecordNative(1);
	}

	/**
	 * Shares a recorder supplied by the caller; no native handle is created here.
	 */
	public QHVCRecordVideo(Context context , NativeRecord mNativeRecord)
	{
		mContext = context;
		nativeRecord = mNativeRecord;
	}

	public QHVCRecordVideo(Context context, SegmentInfo[] segmentInfos)
	{
		mContext = context;
		nativeRecord = new NativeRecord();
		// Creates the native handle seeded with existing segment descriptions.
		recordNativeHanle = nativeRecord.createRecordNative(1,segmentInfos);
	}

	/**
	 * Both timer and task are created lazily, so a second call while they exist does nothing until
	 * unInitCallBackTimer nulls them.
	 */
	private void initCallBackTimer()
	{
		if(null == mCallBackTimer)
		{
			mCallBackTimer = new Timer();
		}

		if(null == mCallBackTimerTask)
		{
			mCallBackTimerTask = new TimerTask() {
				@Override
				public void run() {

					if(null != recordCallBack && startRecordTime != 0){
						// Runs on the timer thread every 100 ms and reports raw wall-clock time
						// since the first frame, not divided by recordSpeed.
						recordCallBack.onProcess(recordId , System.currentTimeMillis() - startRecordTime);
					}

				}
			};
			mCallBackTimer.scheduleAtFixedRate(mCallBackTimerTask, 0 , 100);
		}
	}

	/**
	 * Drives rendering: with RENDERMODE_WHEN_DIRTY the view only draws when this timer calls
	 * requestRender.
	 */
	private void initControlFPSTimer(int times)
	{
		if(null == mFPSTimer)
		{
			mFPSTimer = new Timer();
		}

		if(null == mFPSTimerTask)
		{
			mFPSTimerTask = new TimerTask() {
				@Override
				public void run() {

					if(mGlSurfaceView!=null){
						mGlSurfaceView.requestRender();
					}

				}
			};
			// The period is 1000/times ms with integer division, so 30 fps gives 33 ms and 24 fps
			// gives 41 ms. Zero or negative falls back to 33 ms, because a zero period would make
			// scheduleAtFixedRate throw.
			if(times>0){
				mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 0 , 1000/times);
			}else{
				mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 0 , 33);
			}
		}
	}

	//控制渲染帧率的定时器
	public Timer mFPSTimer;
	public TimerTask mFPSTimerTask;

	/**
	 * Requires setDisplayPreview and initVideoConfing to have been called, since both
	 * mGlSurfaceView and videoRecordConfig are dereferenced without checks.
	 */
	private void initSurfaceRenderer(){

		RecordLogger.i(TAG, "LiveCloud---QHVCREcordVideo---initSurfaceRenderer()");
		mRecordTextureEncoder = new RecordTextureEncoder(mContext,mEncodeMethod);
		mRecordTextureEncoder.setVideoDataCallBack(new QHVCVideoDataCallBack() {
			@Override
			public void onEncodeData(byte[] data, int size, long pts, int result) {
				// Blocks until any running start or stop task releases the lock, so a frame never
				// sees half-updated recording state.
				synchronized (start_lock){
					if (!isVideoDataStartTrans.get()) {
						return;
					}
					long thisPts = 0;
					// Before the clock starts, a frame with result 0 is logged and dropped, and
					// result 1 starts the clock with pts 0. Any other result is sent with pts 0
					// without starting the clock.
					if(0 == startRecordTime){
						if(result == 0){
							RecordLogger.i("RecordKit", "VS_ANDROID_MEDIACODEC_FRAME");
							return;
						}else if(result == 1){
							startRecordTime = System.currentTimeMillis();
						}

					}else{
						// Example: first frame at t=10000 ms, this frame at t=10500 ms, speed 0.5
						// gives pts (500/0.5) = 1000.
						thisPts =  (long)((System.currentTimeMillis() - startRecordTime)/recordSpeed);
					}
					if(nativeRecord!=null){


						long PTStest=thisPts;



						// These static counters only feed the speed log. 40 ms between two frames
						// logs 25, and 0 ms skips the log to avoid dividing by zero. Being static,
						// they are shared by every instance.
						if(brivateCountTime==0)
						{
							brivateCountTime=System.currentTimeMillis();
							oldBrivateCountTime=brivateCountTime;
						}
						else{
							tempBrivateContTime=System.currentTimeMillis();
							long difTime=tempBrivateContTime-oldBrivateCountTime;
							if(difTime>0)
							{
								int curPrivateFps=(int)(1000/(difTime));
								RecordLogger.i(TAG,"-----------speed-------:"+curPrivateFps);

							}
							oldBrivateCountTime=tempBrivateContTime;
						}

						long startTime=System.currentTimeMillis();
						Log.i(TAG,"Time Delay: endNativeViedoData:"+startTime+"***nativePts:"+PTStest);
						int ret =  nativeRecord.sendNativeViedoData(data, size, PTStest ,result);
						RecordLogger.i(TAG,"QHVCRecordVideo----onEncodeData()---JCBSWT--nativePts:"+PTStest+"**diffPTS="+(PTStest-temPts));
						// Remembered so stopRecord can compute the segment length from the last
						// pts actually sent.
						temPts=PTStest;
                      	RecordLogger.i("RecordKit", "sendNativeViedoData ret:"+ret);

						// A nonzero native result clears the transfer flag, so every later frame
						// is dropped until the next startRecord, and the error reaches the
						// callback as code -100.
						if(ret != 0){
							isVideoDataStartTrans.set(false);
							if(recordCallBack != null){

								recordCallBack.onError(-100, "视频录制出错，errorCode:"+ret);

								RecordLogger.e("RecordKit", "视频录制出错，errorCode:"+ret);
							}
						}
					}
				}
				// Reached only when the transfer flag was set at entry, so the external listener
				// gets encoded data only during recording; it runs outside the lock.
				if (recordDataCallBack != null) {
					recordDataCallBack.onEncodeData(data,size,pts,result);
				}
			}

			@Override
			public void onYUVonPostData(final byte[] yData, int stride_y, final byte[] uData, int stride_u, final byte[] vData, int stride_v, long timestamp, int videoType) {

				synchronized (start_lock){
					if (!isVideoDataStartTrans.get()) {
						return;
					}

					long  thisPts = 0;

					// Unlike the encoded path, the first YUV frame always starts the clock, and
					// pts is not divided by recordSpeed.
					if(0==startRecordTime){
						startRecordTime = System.currentTimeMillis();
						//初始时的pts
					}else{
						thisPts = (System.currentTimeMillis() - startRecordTime);
					}

					if(nativeRecord!=null){
						nativeRecord.sendNativeYUVViedoData(yData,stride_y,uData,stride_u,vData,stride_v,thisPts,videoType);
						RecordLogger.i("RecordKit", "START--onYUVonPostData()---nativePts:"+thisPts);
					}
				}
				if (recordDataCallBack != null) {
					recordDataCallBack.onYUVonPostData(yData, stride_y, uData, stride_u, vData, stride_v, timestamp, videoType);
				}
			}

			@Override
			public void onPostData(SurfaceTexture surfaceTexture) {
				if (recordDataCallBack != null) {
					recordDataCallBack.onPostData(surfaceTexture);
				}
			}

			@Override
			public void onRawData(byte[] srcData, int width, int height) {
				if (recordDataCallBack != null) {
					recordDataCallBack.onRawData(srcData, width, height);
				}
			}

		});

		// The renderer owns the encoder for this session and receives mRendererCallback, through
		// which it reports its SurfaceTexture back here.
		mRecordSurfaceRenderer = new RecordSurfaceRender(mRendererCallback, mContext,orientation, mEncodeMethod ,mRecordTextureEncoder);
		mRecordSurfaceRenderer.setEncodeSize( videoRecordConfig.getVideoWidth(),  videoRecordConfig.getVideoHeight());
		mRecordSurfaceRenderer.setBitrate(videoRecordConfig.getVideoBitrate());
		mRecordSurfaceRenderer.setMaxFps(videoRecordConfig.getFps());
		mRecordSurfaceRenderer.setIframeInterval((int)videoRecordConfig.getKeyFrameInterval());
		mRecordSurfaceRenderer.setRecordSpeed(recordSpeed);
		if (mOutputImageCallBack != null) {
			mRecordSurfaceRenderer.setOutputImageDataCallBack(mOutputImageCallBack);
		}
		// The renderer starts with whatever shaders were added before preview began.
		mRecordSurfaceRenderer.refreshSharderList(shaderList,null);
		// GLSurfaceView requires setRenderer before setRenderMode, and the EGL client version was
		// set earlier in setDisplayPreview, so this order must hold.
		mGlSurfaceView.setRenderer(mRecordSurfaceRenderer);
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		if (mGlSurfaceView != null) {
			// Queued to the GL thread because the renderer's GL state must only be touched there;
			// mCameraHelper was created by the resetCamera call just before.
			mGlSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mRecordSurfaceRenderer.setCameraPreviewSize(previewWidth, previewHeight
							,isUseFrontCamera()
							,mCameraHelper.getVideoOrientation(mCurrentCameraType));
				}
			});
		}
	}

	public RecordSurfaceRender.RendererCallback mRendererCallback = new RecordSurfaceRender.RendererCallback(){
		// Called by the renderer with its texture; if resetCamera already opened the camera,
		// preview starts here. Otherwise resetCamera starts it later, since it checks
		// mCurrentSurfacetexure.
		public void onSurfaceCreated(final SurfaceTexture surfaceTexture) {
			RecordLogger.i(TAG, "LiveCloud------onSurfaceCreated");
			mCurrentSurfacetexure = surfaceTexture;
			if(null!=mCamera){
				try {
					mCamera.setPreviewTexture(mCurrentSurfacetexure);
					setPreViewCallbackWithBuffs();
					mCamera.startPreview();

				} catch (RuntimeException e) {
					e.printStackTrace();
					RecordLogger.e(TAG, "LiveCloud------onSurfaceCreated():e:" + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					RecordLogger.e(TAG, "LiveCloud------onSurfaceCreated():e:" + e.toString());
				}
			}
			// Falls back to a default config so the frame timer has a rate even if
			// initVideoConfing was never called.
			if (videoRecordConfig == null){
				videoRecordConfig = new QHVCVideoRecordConfig.Builder().build();
			}
			// The frame timer starts only once a surface exists, so requestRender is never driven
			// before the renderer is ready.
			initControlFPSTimer(videoRecordConfig.getFps());

		}

		public void onSurfaceChanged(final SurfaceTexture surfaceTexture) {
		}
	};

	public void setQosStats(QHVCRecordQOSStats qosStats) {
		this.qosStats = qosStats;
	}

	public Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (recordDataCallBack != null) {
				recordDataCallBack.onRawData(data, previewWidth, previewHeight);
			}
		}
	};

	// 根据机型判断是否支持自动对焦
	static {
		// Auto focus is enabled when the model contains any listed substring, except one longer
		// model string that also contains a listed entry and is excluded explicitly.
		if ((Build.MODEL.contains("GT-I9505") ||
				Build.MODEL.contains("GT-I9506")||
				Build.MODEL.contains("GT-I9500")||
				Build.MODEL.contains("SGH-I337")||
				Build.MODEL.contains("SGH-M919")||
				Build.MODEL.contains("SCH-I545")||
				Build.MODEL.contains("SPH-L720")||
				Build.MODEL.contains("GT-I9508")||
				Build.MODEL.contains("SHV-E300")||
				Build.MODEL.contains("SCH-R970")||
				Build.MODEL.contains("SM-N900") ||
				Build.MODEL.contains("LG-D801"))
				&& !Build.MODEL.contains("SM-N9008")
				){

			bAutoFocus = true;

		}
		else{
			bAutoFocus = false;
		}
	}

	/**
	 * Uses the plain preview callback, so the camera allocates a new buffer per frame rather than
	 * using added buffers.
	 */
	private void setPreViewCallbackWithBuffs(){
		//回调函数中获得图像数据
		if (mCamera != null) mCamera.setPreviewCallback(mPreviewCallback);
	}

	/**
	 * 开始预览
	 * @return
	 */
	public int startPreview(){
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----startPreview()----------");
        // Only the first call opens the camera and builds the renderer; later calls just return 0,
        // so a second renderer is never attached to the view.
        if(!isStartPreview){
			resetCamera();
			initSurfaceRenderer();
        }
        isStartPreview = true;
		return 0;
	}

	/**
	 * Synchronized, so a reset from the worker thread and one from startPreview never run
	 * together. It returns quietly when there is no view, because the renderer and camera are tied
	 * to it.
	 */
	public synchronized void resetCamera(){
		if (changeCameraLock || mGlSurfaceView == null) {
			return;
		}
		RecordLogger.i(TAG, "LiveCloud------resetCamera()----mCurrentCameraType:" + mCurrentCameraType);
		changeCameraLock = true;
		try {

			if (null != mCamera) {
				releaseCamera();
			}

			if (null == mCamera) {
				if (mCameraHelper == null) {
					mCameraHelper = new CameraHelper();
				}
				if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					mCamera = mCameraHelper.openFrontCamera();
				} else {
					mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
					mCamera = mCameraHelper.openBackCamera();
				}
			}


			// Opening failed, so the method stops with no camera; changeCameraLock is still
			// cleared by finally.
			if(null == mCamera) {
				return;
			}

			Camera.Parameters parameters = mCamera.getParameters();

			if(null == mCameraSizes || mCameraSizes.size() == 0) {

				//判断camera是否支持该参数  ,允许宽和输入宽 , 高和输入高调换
				List<Camera.Size> list = parameters.getSupportedPreviewSizes();
				// A null list leaves mCameraSizes null, so the next reset queries again.
				if(null == list) {
					return;
				}

				//打开Camera的Size列表
				mCameraSizes = new ArrayList<Camera.Size>();
				for(Camera.Size s : list) {
					RecordLogger.e(TAG, "LiveCloud"+s.width + "===支持的size===" + s.height);
					mCameraSizes.add(s);
				}

				if(mCameraSizes.size() == 0 ) {
					return;
				}
			}

			boolean size_isVaild = false;

			if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				//横屏
				for(Camera.Size s : mCameraSizes) {
					if (s == null) {
						continue;
					}
					// Landscape needs the size's long side to equal previewWidth and its short
					// side previewHeight; the portrait branch swaps them. With the defaults 720 by
					// 1280, a 1280x720 camera size matches in portrait.
					if (Math.max(s.width, s.height) == previewWidth
							&& Math.min(s.width, s.height) == previewHeight) {
						size_isVaild = true;
						break;
					}
				}
			}else{
				for(Camera.Size s : mCameraSizes) {

					if (s == null) {
						continue;
					}

					if (Math.max(s.width, s.height) == previewHeight
							&& Math.min(s.width, s.height) == previewWidth) {
						size_isVaild = true;
						break;
					}
				}
			}

			// No supported size matches, so the camera is closed rather than left running at an
			// unknown size; callers see mCamera null.
			if(!size_isVaild) {
				releaseCamera();
				return;
			}

			// This call applies parameters to the camera itself, and on failure it puts the
			// previous focus mode back into the same object before the full set below.
			setCameraFocusMode(mCamera, parameters);

			parameters.setPreviewFormat(ImageFormat.NV21);

			// The preview is always set long side by short side, so 720 by 1280 becomes 1280x720;
			// the display rotation below turns it upright in portrait.
			parameters.setPreviewSize(Math.max(previewWidth, previewHeight),
					Math.min(previewWidth, previewHeight));

			RecordLogger.i(TAG, "LiveCloud------initCamera():orientation:" + orientation);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mCamera.setDisplayOrientation(0);
			}else{
				mCamera.setDisplayOrientation(90);
			}

			// Cached so zoom, flash and exposure calls later modify and reapply this object.
			cameraParameters  = parameters;
			mCamera.setParameters(cameraParameters);

			if (mCurrentSurfacetexure != null) {
				mCamera.setPreviewTexture(mCurrentSurfacetexure);
				setPreViewCallbackWithBuffs();
				mCamera.startPreview();
			}

			// After a camera switch the renderer must learn the new facing and sensor rotation,
			// and that runs on the GL thread.
			if (mRecordSurfaceRenderer != null){
				mGlSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						mRecordSurfaceRenderer.setOrientation(isUseFrontCamera(), mCameraHelper.getVideoOrientation(mCurrentCameraType));
					}
				});
			}

		} catch (Exception e) {
			RecordLogger.e(TAG, "LiveCloud------initCamera():e:" + e.toString());
			e.printStackTrace();
		} finally {
			changeCameraLock = false;
		}
	}

	/**
	 * 释放相机
	 */
	public void releaseCamera() {
		RecordLogger.i(TAG, "LiveCloud------releaseCamere()");
		// A concurrent second call sees the flag and returns at once. mCamera becomes null only
		// when every step succeeds; if one throws, the field keeps the old object.
		if (mCamera != null && !releasingCamera.get()) {
			releasingCamera.set(true);
			try {
				mCamera.setPreviewCallback(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
				// Camera.lock must precede release if the camera was unlocked for another user.
				mCamera.lock();
				mCamera.release();
				mCamera = null;
			} catch (RuntimeException e) {
				RecordLogger.e(TAG, "LiveCloud------releaseCamere():e:" + e.toString());
			} catch (Exception e) {
				e.printStackTrace();
				RecordLogger.e(TAG, "LiveCloud------releaseCamere():e:" + e.toString());
			}
			releasingCamera.set(false);
		}
	}

	/**
	 * 设置camera的对焦模式
	 *
	 * @param cam
	 * @param para
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private boolean setCameraFocusMode(Camera cam, Camera.Parameters para) {
		List<String> focusModes = para.getSupportedFocusModes();
		if (focusModes == null)
			return false;

		String set_focus_mode = null;

		// Preference order is auto (only when bAutoFocus), then continuous video, then infinity.
		// If none is supported, nothing is changed and false is returned.
		if (bAutoFocus
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			set_focus_mode = Camera.Parameters.FOCUS_MODE_AUTO;
		} else if (focusModes
				.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			set_focus_mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
			set_focus_mode = Camera.Parameters.FOCUS_MODE_INFINITY;
		}

		// 设置指定模式
		String previous_focus_mode = para.getFocusMode();
		try {
			if (!TextUtils.isEmpty(set_focus_mode)) {
				para.setFocusMode(set_focus_mode);
				cam.setParameters(para);
				return true;
			}
		} catch (Exception e) {
			//setParameters 失败时保留当前的对焦模式
			para.setFocusMode(previous_focus_mode);
		}
		return false;
	}

	/**
	 * 设置录制配置
	 */

	public void prepare(){

		if(nativeRecord != null){
			nativeRecord.setNativeRecordConfig();
		}
	}

	/**
	 * 设置录制数据输出的回调函数
	 * @param callBack 回调对象
	 */

	public void setVideoDataCallBack(QHVCVideoDataCallBack callBack){
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setVideoDataCallBack()----------");
		recordDataCallBack = callBack;
	}

	/**
	 * 输入进来需要保存录制视频的路径
	 * videoPath: 所有视频文件最后存放的路径
	 * videoSegmentFolder: 每段视频所存放的临时路径
	 * @param videoPath
	 */
	public void setRecordSavePath(String videoPath,String videoSegmentFolder,QHVCRecordCallBack callBack) {

		this.videoPath = videoPath;
		this.videoSegmentFolder = videoSegmentFolder;
		this.recordCallBack = callBack;

		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setRecordSavePath()----------videoPath:"+videoPath+"-----videoSegmentFolder:"+videoSegmentFolder);

		// Type 1 gets a unique temp folder per call, for example folder "/sdcard/shoot" becomes
		// "/sdcard/shoot/temp_" followed by the current millisecond time.
		if(nativeRecord.getRecordType() == 1){
			this.videoSegmentFolder = videoSegmentFolder +"/temp_"+System.currentTimeMillis();
		}

		// The segment folder is created, while for the final file only its parent directories are
		// made.
		FileUtils.createDir(this.videoSegmentFolder);
		FileUtils.makeParentFile(videoPath);

	}

	public int initVideoConfing(QHVCVideoRecordConfig videoRecordConfig){
		this.videoRecordConfig = videoRecordConfig;
		return 0;
	}

	/** 在指定位置添加着色器*/
	public int addShader(ShaderRenderer shader, int index) {
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----addShader()--------index：" + index);
		// The index is clamped into 0..size, so with three shaders index 7 appends at 3 and -2
		// inserts at the front.
		if(index < 0){
			index =0;
		}else if(index > shaderList.size()){
			index = shaderList.size();
		}
		shaderList.add(index,shader);
		if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
			// The list is changed on the caller's thread, but the renderer rebuilds its chain on
			// the GL thread from the same list object.
			mGlSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mRecordSurfaceRenderer.refreshSharderList(shaderList, null);
				}
			});
		}
		return 0;
	}

	/** 移除着色器*/
	public int removeShaders(ShaderRenderer shader) {
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----removeShaders()--------");

		// Removing a shader not in the list leaves it unchanged, and a refresh is still queued.
		shaderList.remove(shader);
		if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
			mGlSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					mRecordSurfaceRenderer.refreshSharderList(shaderList, null);
				}
			});
		}
		return 0;
	}

	/**
	 * 切换前后摄像头
	 * @return 0
	 */
	public int switchCameraFacing() {
		// The facing flips at once on the caller's thread, while reopening happens later on the
		// worker thread; isUseFrontCamera reports the new facing before the camera has changed.
		if(mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT){
			mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		else {
			mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----switchCameraFacing---mCurrentCameraType：" + mCurrentCameraType);
		if(workThreadPoolExecutor != null){
			workThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					resetCamera();

				}
			});
		}
		return 0;
	}

	/**
	 * 设置前后摄像头: 0－后置摄像头，1－前置摄像头
	 *
	 * @param cameraType 0后置摄像头，1前置摄像头
	 */
	public void setCameraFacing(int cameraType) {

		// Takes effect on the next resetCamera, which happens on the first startPreview or a
		// facing switch.
		mCurrentCameraType = cameraType;
		RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----setCameraFacing---mCurrentCameraType：" + mCurrentCameraType);
	}

	/**
	 * 判断是否支持前置摄像头
	 * @return
	 */
	public boolean isSupportedCamerasFacingFront() {
		// Scans every camera the device reports and stops at the first front-facing one; no camera
		// or only back cameras give false.
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isSupportedCamerasFacingFront()");
				return true;
			}
		}
		return false;
	}

	public long getRecordVideoDuration(){
		return 0;
	}

	/**
	 * 开始录制
	 * @return
	 */
	public int startRecord() {
		if(workThreadPoolExecutor != null){
			workThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Holding start_lock for the whole start makes encoder callbacks wait, so they
					// see the flag and the native recorder in their final started state.
					synchronized (start_lock){
						RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo---****startRecord()****");
						initCallBackTimer();
						if(null != mRecordSurfaceRenderer){
							mRecordSurfaceRenderer.startEncode();
						}
						//resume Encoder
						if (mRecordTextureEncoder != null) {
							mRecordTextureEncoder.resumeEncoder();
						}
						if(nativeRecord!=null)
						{
							// For type 1 the config and paths go to native code right before each
							// start, which uses the latest config and the temp folder set earlier.
							if (nativeRecord.getRecordType() == 1){
								nativeRecord.setRecordConfig(videoRecordConfig,null);
								nativeRecord.setRecordSavePath(videoPath,videoSegmentFolder,recordCallBack);
							}

							// The flag is set before the native start, but frames cannot be sent
							// until this block releases the lock.
							isVideoDataStartTrans.set(true);

							long startTime = 0;
							long endTime = 0;
							startTime = System.currentTimeMillis();

							recordId = nativeRecord.startNativeReocord();

							endTime = System.currentTimeMillis();
							long timeinterval = endTime - startTime;
								RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----startRecord()---errorCode:" + recordId+",coastTime:"+timeinterval);
							if(recordCallBack != null){
								recordCallBack.onstart(recordId);
							}
						}
					}
				}

			});
		}
		return 0;
	}

	/**
	 * 停止录制
	 */

	public int stopRecord() {
		if(workThreadPoolExecutor != null){
			workThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					synchronized (start_lock){
						unInitCallBackTimer();
						RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo---****stopRecord()****");
						// Resetting here makes the next segment's first frame restart pts at 0.
						startRecordTime = 0;
						//pause Encoder
						if (mRecordTextureEncoder != null) {
							mRecordTextureEncoder.pauseEncoder();
						}

						// When not recording, the encoder is still paused but no native stop or
						// callbacks happen.
						if(!isVideoDataStartTrans.get()) {
							return;
						}

						// Cleared before stopping native code, so any frame waiting on the lock is
						// dropped afterwards.
						isVideoDataStartTrans.set(false);

						long startTime=0;
						startTime=System.currentTimeMillis();
						int errorCode =  nativeRecord.stopNativeReocord();

						long endTime=0;
						endTime=System.currentTimeMillis();
						long timeinterval=endTime-startTime;
						RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo----stopNativeReocord()----------use:"+timeinterval);




						long totleTime = 0 ;
						// Last sent pts plus one frame interval. With temPts 5000, fps 30 and
						// speed 2: 1000/30 is 33, 33/2 is 16.5, so 5016; onStop then reports
						// 5016*2 = 10032.
						totleTime = temPts + (long)(1000/videoRecordConfig.getFps()/recordSpeed);

						if(qosStats != null){
						qosStats.dotRecordSeg(recordId, totleTime, recordSpeed,errorCode);}

						if (recordCallBack != null) {
							RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----stopRecord()---errorCode:" + errorCode+",totleTime:"+totleTime);
							recordCallBack.onStop(recordId, (long) (totleTime*recordSpeed), errorCode);
						}
					}

				}
			});
		}


		return 0;
	}

	/**
	 * 释放录制所占据的资源
	 */
	public int release() {

		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----****start release()----------");
		releaseCamera();
		unInitTimer();
		unInitCallBackTimer();
		// Renderer and encoder teardown runs on a new thread, while GL objects are freed on the GL
		// thread, where they were created.
		if(null != mRecordSurfaceRenderer && null != mGlSurfaceView){
			new Thread(new Runnable(){

				@Override
				public void run() {
					mRecordSurfaceRenderer.release();
					if (mRecordTextureEncoder != null) {
						mRecordTextureEncoder.stopRecording();
					}
				}
			}).start();
			mGlSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					RecordLogger.i(TAG,"release ---stopRecording()");
					mRecordSurfaceRenderer.releaseOpenGL();
				}
			});
		}
		if(workThreadPoolExecutor != null){
			// shutdown lets already-queued tasks finish but rejects new ones; later calls skip
			// their work because the field is null.
			workThreadPoolExecutor.shutdown();
			workThreadPoolExecutor = null;
		}

		if(recordCallBack != null)
		{
			recordCallBack = null;
		}

		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----****end release()----------");
		return 0;
	}

	/**
	 * Cancelling and nulling both fields lets initControlFPSTimer create a fresh timer on the next
	 * surface creation.
	 */
	private void unInitTimer()
	{
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----unInitTimer()----------");
		if(mFPSTimer!=null) {
			mFPSTimer.cancel();// 停止定时器
			mFPSTimer = null;
		}
		if(mFPSTimerTask!=null) {
			mFPSTimerTask.cancel();
			mFPSTimerTask = null;
		}
	}

	/**
	 * A cancelled Timer cannot be reused, so nulling it lets initCallBackTimer build a new one at
	 * the next start.
	 */
	private void unInitCallBackTimer()
	{
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----unInitCallBackTimer()----------");
		if(mCallBackTimer!=null)
		{
			mCallBackTimer.cancel();// 停止定时器
			mCallBackTimer = null;
		}
		if(mCallBackTimerTask!=null)
		{
			mCallBackTimerTask.cancel();
			mCallBackTimerTask = null;
		}
	}

	public int getOrientation() {
		RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----getOrientation()----orientation:"+orientation);
		return orientation;
	}

	public void setOrientation(int orientation) {
		RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setOrientation()----orientation:"+orientation);
		this.orientation = orientation;
	}

	public int getMusicBackgroud(BackgroundMusic backgroundMusic){
		if(nativeRecord != null){
			return nativeRecord.getNativeBackgroundMusic(backgroundMusic);
		}
		return -1;
	}

	public int setMusicBackgroud(BackgroundMusic backgroundMusic){
		if(nativeRecord != null){
			return nativeRecord.setNativeBackgroundMusic(backgroundMusic);
		}
		return -1;
	}

	public int deleteLastSegmentByMS(long MS_last)
	{
		return 0;
	}

	/**
	 * Delegates to native code, which returns -1 when there is no recorder.
	 */
	public int getRecordInfos(SegmentInfo[] segmentInfo,int i)
	{
		if(nativeRecord != null){
			return nativeRecord.getNativeReocrdInfos(segmentInfo,i);
		}
		return -1;
	}

	public int getRecordInfo(int index,SegmentInfo segmentInfo)
	{
		if(nativeRecord != null){
			return nativeRecord.getNativeRecordInfo(index,segmentInfo);
		}
		return -1;
	}

	/**
	 * Returns 0 segments when there is no native recorder.
	 */
	public int getRecordCount(){

		if(nativeRecord != null){
			return nativeRecord.getNativeRecordCount();
		}
		return 0;
	}

	public ArrayList<String> getSegmentsPathList(){
		return null;
	}

	//取消合并
	public void cancelJoin()
	{
		// Queued behind any running join on the single worker thread, so it runs only after
		// earlier tasks complete.
		if(workThreadPoolExecutor != null){
			workThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo----cancelJoin()----------");
					if(nativeRecord != null){
						nativeRecord.cancelNativeCombine();
					}
				}

			});
		}

	}


	//在工作线程中合并所有分段，结果通过回调返回
	public int joinAllSegment(final QHVCJoinRecordCallBack callBack) {

		if(workThreadPoolExecutor != null){
			workThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo----joinAllSegment()----------");
					if(nativeRecord != null){
				 		// The combine result arrives through the given callback, not the return
				 		// value, which is always 0.
				 		nativeRecord.startNativeCombine(callBack);
					}

				}
			});
		}
		return 0;
	}

	/**
	 * 获取最大缩放值，不可用时返回 -1
	 * @return
	 */
	public int getCameraMaxZoom(){
		int max = -1;
		// Returns -1 before resetCamera has cached parameters or when no camera is open; the
		// maximum itself is read from the camera's current parameters.
		if(mCamera != null && cameraParameters!=null){
			max = mCamera.getParameters().getMaxZoom();
		}
		RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----getCameraMaxZoom()  maxZoom:" + max);
		return max;
	}

	/**
	 * 判断是否支持缩放
	 *
	 * @return
	 */
	public boolean isSupporteZoom() {
		boolean isZoomSupported = false;
		// Reads the cached parameters, so the answer reflects the camera configured by the last
		// successful reset.
		if (mCamera != null && cameraParameters != null) {
			isZoomSupported =  cameraParameters.isZoomSupported();
		}
		RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isSupporteZoom()  isZoomSupported:" + isZoomSupported);
		return isZoomSupported;
	}

	/**
	 * 设置缩放值，超出范围时取边界值
	 *
	 * @param value
	 * @return
	 */
	public boolean setZoom(int value) {
		try {
			if (isSupporteZoom()) {
				// Out-of-range values are clamped. With max 30, a request of 45 sets 30 and -5
				// sets 0. Any exception, including no camera, returns false.
				if (value < 0) {
					value = 0;
				} else if (value  > mCamera.getParameters().getMaxZoom()) {
					value = mCamera.getParameters().getMaxZoom();
				}
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setZoom(value);
				RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----setZoom()  value:" + value);
				mCamera.setParameters(parameters);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 改变曝光度的值，按最大曝光补偿的比例设置
	 * @param value
	 * @return
	 */
	public int setCameraExposure(float value) {

		if(mCamera != null && cameraParameters !=null){
			// value is a fraction of the maximum compensation: with max 12, 0.5 gives 6 and -0.5
			// gives -6; the int cast truncates toward zero.
			int max = mCamera.getParameters().getMaxExposureCompensation();
			cameraParameters.setExposureCompensation((int)(value*max));
			RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setCameraExposure()----max:"+max+",value:"+value+",value*max:"+value*max);
			mCamera.setParameters(cameraParameters);
		}
		return 0;
	}

	/**
	 * 判断是否打开了闪光灯
	 *
	 * @return
	 */
	public boolean isFlashLightOpen() {
		// Reads the cached parameters, so it reports the mode last set through openFlashLight, not
		// a fresh query of the camera.
		if(isSupportedFlashLight() && Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode())){
			RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isFlashLightOpen()  true");
			return true;
		}
		RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----isFlashLightOpen()  false");
		return false;
	}

	/**
	 * 判断是否支持闪光灯
	 * @return
	 */
	public boolean isSupportedFlashLight(){
		boolean isSupported = false;
		if(mCamera != null && cameraParameters!=null){
			List<String> flashModes = cameraParameters.getSupportedFlashModes();
			// Flash counts as supported when either on or torch mode is listed; null or empty
			// lists give false.
			if(flashModes != null && flashModes.size() != 0){
				isSupported = flashModes.contains(Camera.Parameters.FLASH_MODE_ON)
						|| flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
			}
			else {
				RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----SupportedFlashLight  false 0");
			}
		}
		else {
			RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----SupportedFlashLight  false");
		}
		return isSupported;
	}

	// 开闪光灯
	public int openFlashLight(Boolean open) {

		try {
			if (isSupportedFlashLight()) {
				// Switching on uses torch mode so the light stays lit during recording. Returns 1
				// after applying, and -1 when flash is unsupported or setParameters throws.
				if (open) {
					RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----openFlashLight()  FLASH_MODE_ON");
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					RecordLogger.d(TAG, "LiveCloud-----QHVCRecordVideo----openFlashLight()  FLASH_MODE_OFF");
					cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				}

				mCamera.setParameters(cameraParameters);

				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 判断是否为前置摄像头
	 *
	 * @return
	 */
	public boolean isUseFrontCamera() {
		return mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * 获取当前的编码方式
	 *
	 * 0 为硬编码，1 为软编码
	 * @return
	 */
	public int getEncodeMethod(){
		RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----getEncodeMethod()----mEncodeMethod:"+mEncodeMethod);
		return mEncodeMethod;
	}

	/**
	 * 设置编码方式，不支持硬编码时改用软编码
	 *
	 * 0 为硬编码，1 为软编码
	 * @param encodeMethod
	 */
	public void setEncodeMethod(final int encodeMethod){
		// Runs on the worker thread, so getEncodeMethod may still return the old value right after
		// this call. The encoder and renderer built at preview time keep the method they were
		// given.
		workThreadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setEncodeMethod()----mEncodeMethod:" + encodeMethod);
				mEncodeMethod = encodeMethod;

				// A request for 0 falls back to 1 when hardware coding is unavailable; any other
				// value is passed to native code unchanged.
				if (mEncodeMethod == 0) {
					boolean b = isSupportHardwareCoding();
					if (!b){
						mEncodeMethod = 1;
						RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setEncodeMethod()----no supportHardware:" + mEncodeMethod);
					}
				}

				nativeRecord.setEncodeMethod(mEncodeMethod);
			}
		});

	}

	public int upDataEncodeResolution(int Width, int Height)
	{
			// Before startPreview there is no renderer and the new size is ignored; the config
			// values are applied when the renderer is built.
			if(null != mRecordSurfaceRenderer)
				mRecordSurfaceRenderer.setEncodeSize(Width,Height);

		return 0;
	}

	public int upDataEncodeResolution(int BitRates)
	{
		if(null != mRecordSurfaceRenderer) {
			mRecordSurfaceRenderer.setBitrate(BitRates);
		}

		return 0;
	}

	public void getOutputImage() {
		if(null != mRecordSurfaceRenderer) {
			RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----getOutputImage()----------");
			// Only flags the next frame for capture; the pixels arrive later through the output
			// image callback.
			mRecordSurfaceRenderer.setNeedCapture();
			if(qosStats != null && mGlSurfaceView != null){
				qosStats.dotRecordPhoto(mGlSurfaceView.getWidth(), mGlSurfaceView.getHeight(), "RGBA");
			}
		}
	}

	public QHVCOutputImageCallBack mOutputImageCallBack;

	public void setOutputImageDataCallBack(QHVCOutputImageCallBack callBack) {
		// Stored so initSurfaceRenderer can pass it on if the renderer does not exist yet.
		this.mOutputImageCallBack = callBack;
		if (mRecordSurfaceRenderer != null) {
			RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setOutputImageDataCallBack()----------");
			mRecordSurfaceRenderer.setOutputImageDataCallBack(mOutputImageCallBack);
		}
	}

	/**
	 * 设置预览的 GLSurfaceView 对象
	 */

	public void setDisplayPreview(QHVCRecordSurfaceView glSurfaceView){
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----setDisplayPreview()----------");
		mGlSurfaceView = glSurfaceView;
		// Must run before initSurfaceRenderer calls setRenderer, which GLSurfaceView requires for
		// choosing the GLES 2 context.
		mGlSurfaceView.setEGLContextClientVersion(2);

	}

	public boolean isStartRecord(){
		RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo----isStartRecord():"+isVideoDataStartTrans.get());
		// Also becomes false after a native send error, not only after stopRecord.
		return isVideoDataStartTrans.get();
	}

	public interface SurfaceTextureListener {

		/**
		 * SurfaceTexture 已创建
		 *
		 * @param mSurfaceTexture
		 */
		void onSurfaceTextureCreated(SurfaceTexture mSurfaceTexture);

		/**
		 * SurfaceTexture 已释放
		 *
		 * @param mSurfaceTexture
		 */
		void onSurfaceTextureDestroyed(SurfaceTexture mSurfaceTexture);

		/**
		 * 第一帧被渲染到surface上
		 */
		void onFirstFrameAvailable();
	}

	public void setSurfaceTextureListener(SurfaceTextureListener listener) {
	}
	/**
	 * Pts of the last frame sent to native code; stopRecord uses it for the segment length.
	 */
	public long temPts = 0;
	public static long brivateCountTime = 0;
	public static long oldBrivateCountTime = 0;
	public static long tempBrivateContTime = 0;

	public int setRecordSpeed(float speed, int mediacodecmod) {
		RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setRecordSpeed()----recordSpeed:" + speed+",speedMode:"+mediacodecmod);
		// Zero or negative speeds are ignored, so recordSpeed never causes division by zero in the
		// pts calculation.
		if (speed > 0) {
			recordSpeed = speed;
			if (mRecordSurfaceRenderer != null) {
				mRecordSurfaceRenderer.setRecordSpeed(speed);
			}
			if (nativeRecord != null) {
				nativeRecord.setSpeed(speed,mediacodecmod);
			}
		}
		return 0;
	}

	public ArrayList<Object> getALLSegmentsInfo()
	{
		return null;
	}

	public int deleteAllSegments(){
		return 0;
	}
	public int  deleteLastPath()
	{
		return 0;

	}

}
