/*
 * Generates video thumbnails through a native thumbnailer and reports statistics about each
 * request. The constructor creates the native handle with the cache size from the shared config
 * and registers mInnerListener, so every native callback passes through it. getVideoThumbnail
 * resets the per-request counters, records input and output sizes and starts the native job. The
 * inner listener counts callbacks, reports a completion statistic for the end codes and passes
 * every callback to the caller's listener; cancel and release act on the same handle.
 */
package com.zenvoria.videoeditor.thumbnailer;

import android.os.SystemClock;

import com.zenvoria.videoeditor.config.QHVCEditThumbnailerConfig;
import com.zenvoria.videoeditor.dot.QHVCEditStatistics;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 缩略图获取
 */
public class QHVCEditVideoFileThumbnailer {
    public final static String TAG = "QHVCEditVideoFileThumbnailer";

    static {
        // The native library is loaded when the class initialises, before any native method can be
        // called.
        System.loadLibrary("videoeditor");
    }

    public long handle;
    public QHVCEditVideoFileThumbnailerListener mListener;

    public long mStartTime;
    public int mRequestCount, mGetCount;
    public int mInputWidth, mInputHeight;
    public int mOutputWidth, mOutputHeight;

    public QHVCEditVideoFileThumbnailer(QHVCEditVideoFileThumbnailerListener listener) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer 创建缩略图");
        mListener = listener;
        handle = create_video_thumbnailer_handle(QHVCEditThumbnailerConfig.getInstance().getCacheSize(), mInnerListener);
    }

    public void cancel() {
        cancel_video_thumbnailer(handle);
    }

    public void getVideoThumbnail(String inputFile,
                                  int width,
                                  int height,
                                  long startTimeUs,
                                  long endTimeUs,
                                  int rotation,
                                  int count,
                                  int ex) {
        QHVCEditLogger.i(TAG, "QHVCEditVideoFileThumbnailer getVideoThumbnail path:%s w:%d h:%d st:%d et:%d r:%d c:%d ex:%d", inputFile, width, height, startTimeUs, endTimeUs, rotation, count, ex);
        // Counters and the timer are reset per request. The "request_count" statistic records
        // the number of thumbnails asked for.
        mGetCount = 0;
        mStartTime = SystemClock.elapsedRealtime();
        mRequestCount = count;
        mOutputWidth = width;
        mOutputHeight = height;
        // If no video info is returned, the input size keeps its earlier values, 0 before any
        // successful lookup.
        QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(inputFile);
        if (videoInfo != null) {
            mInputWidth = videoInfo.getWidth();
            mInputHeight = videoInfo.getHeight();
        }

        // Cache path and hardware decoding are read from the shared config at each request, so
        // config changes apply to the next call.
        get_video_thumbnail(handle,
                inputFile,
                width,
                height,
                startTimeUs,
                endTimeUs,
                rotation,
                count,
                QHVCEditThumbnailerConfig.getInstance().getCachePath(),
                QHVCEditThumbnailerConfig.getInstance().isHardwareDecode(),
                ex);
    }

    public void release() {
        release_video_thumbnailer(handle);
    }

    private native long create_video_thumbnailer_handle(int cacheSize, QHVCEditVideoFileThumbnailerListener listener);

    private native void release_video_thumbnailer(long handle);

    private native void get_video_thumbnail(long handle,
                                            String inputFile,
                                            int width,
                                            int height,
                                            long startTimeUs,
                                            long endTimeUs,
                                            int rotation,
                                            int count,
                                            String cachePath,
                                            boolean hardwareDecode,
                                            int ex);

    private native void cancel_video_thumbnailer(long handle);

    public QHVCEditVideoFileThumbnailerListener mInnerListener = new QHVCEditVideoFileThumbnailerListener() {

        @Override
        public void thumbnailerCallback(QHVCEditVideoThumbnail videoThumbnail, int code, int arg) {
            // Nothing is counted or reported when the caller's listener is null.
            if (mListener != null) {
                // End codes map to statistic codes: 1 gives 0, 2 gives 1 and -100 gives -1; other
                // codes are only counted.
                switch (code) {
                    case 1:
                        notifyThumbnailComplete(0);
                        break;
                    case 2:
                        notifyThumbnailComplete(1);
                        break;
                    case -100:
                        notifyThumbnailComplete(-1);
                        break;
                }
                // The statistic is sent before this increment, so get_count covers callbacks
                // received before the ending one; three callbacks followed by code 1 report 3.
                synchronized(this) {
                    mGetCount++;
                }
                mListener.thumbnailerCallback(videoThumbnail, code, arg);
            }
        }
    };

    /**
     * cost is milliseconds since the request began, and sizes are written as width x height, such
     * as 1920x1080 in and 320x180 out.
     */
    private void notifyThumbnailComplete(int error_code) {
        Map<String, String> info = new HashMap<>();

        info.put("request_count", mRequestCount + "");
        info.put("get_count", mGetCount + "");
        info.put("cost", (SystemClock.elapsedRealtime() - mStartTime) + "");
        info.put("in_size", mInputWidth + "x" + mInputHeight);
        info.put("out_size", mOutputWidth + "x" + mOutputHeight);
        QHVCEditStatistics.notifyThumbnailComplete(error_code, info);
    }

    public interface QHVCEditVideoFileThumbnailerListener {
        public void thumbnailerCallback(QHVCEditVideoThumbnail videoThumbnail, int code, int arg);
    }
}
