/*
 * Wraps one native editing timeline. The constructor creates a native instance and keeps its
 * handle, and every track, effect, duration and export-config call passes that handle to native
 * code. Export settings live in public fields with defaults. Each setter stores its value and then
 * calls native_reset_config with only the handle. A static counter tracks timelines created minus
 * timelines released, and releasing the last one clears the shared image pool. Calls made after
 * release pass a handle of 0.
 */
package com.zenvoria.videoeditor.timeline;

import com.zenvoria.videoeditor.dot.QHVCEditStatistics;
import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.timeline.base.QHVCEditFrameBase;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditTrack;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

/**
 * 时间线类
 * 
 */
public class QHVCEditTimeLine extends QHVCEditFrameBase {
    /**
     * Native instance handle returned by native_init; release sets it back to 0.
     */
    public long handle = 0;
    /**
     * Shared by all instances: each constructor increments it and each release decrements it, so
     * it counts timelines not yet released.
     */
    public static int gTimeCnt = 0;
    public String exportPath = "";
    public String exportTsPath = "";
    public int outputWidth = 1080;
    public int outputHeight = 1920;

    /**
     * Defaults to 45,000,000 (45 * 1000 * 1000); audioBps below defaults to 190,000.
     */
    public int videoBps = 45 * 1000 * 1000;
    public int audioBps = 190 * 1000;
    public int videoFps = 30;
    /**
     * Defaults to 3; setVideoIFrameInterval names its argument in seconds.
     */
    public int videoIFrameInterval = 3;

    static {
        // Runs once when the class is initialized, before any native method here can be called; if
        // the library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
        // class fails to initialize.
        System.loadLibrary("videoeditor");
    }

    /**
     * By the time this body runs, QHVCEditObject has assigned the id and QHVCEditFrameBase has
     * called its own private native_init. The timeline then becomes its own parent, bumps the
     * shared counter and gets its handle from this class's separate private native_init.
     */
    public QHVCEditTimeLine() {
        setParent(this);
        gTimeCnt++;
        handle = native_init();
        QHVCEditStatistics.notifySessionStart();
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(), "new timeline");
    }

    private synchronized long getNativeHandle() {
        return handle;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getVideoIFrameInterval() {
        return videoIFrameInterval;
    }

    public int getVideoBps() {
        return videoBps;
    }

    public int getAudioBps() {
        return audioBps;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public String getExportPath() {
        return exportPath;
    }

    public String getExportTsPath() {
        return exportTsPath;
    }

    /**
     * Each track call forwards the handle and the track to native code and returns the native int
     * result unchanged.
     */
    public int addTrack(QHVCEditTrack track) {
        return native_add_track(handle, track);
    }

    public int deleteTrack(QHVCEditTrack track) {
        return native_delete_track(handle, track);
    }

    public int editTrack(QHVCEditTrack track) {
        return native_edit_track(handle, track);
    }

    @Override
    public long getDuration(boolean needRealSpeed) {
        return native_get_duration(handle, needRealSpeed);
    }

    /**
     * Synchronized on this timeline. The native release runs first, while handle still holds the
     * value from native_init, and the field is zeroed only as the last step.
     */
    public synchronized void release() {
        native_release(handle);
        gTimeCnt--;
        // Uses <= 0, so the pool is also cleared if the counter has dropped below zero.
        if (gTimeCnt <= 0) {
            // 最后一条时间线释放时清空图片池
            QHVCEditImagePool.clearPool();
        }
        QHVCEditStatistics.notifySessionStop();
        QHVCEditLogger.i(getClass().getSimpleName(), "release timeline");
        handle = 0;
    }

    @Override
    public int addEffect(QHVCEditEffect effect) {
        // A null effect throws NullPointerException here while the log message is built, before
        // any dispatch; otherwise this timeline is passed as the timeline argument of the
        // base-class dispatcher.
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(), QHVCEditTimeLine.class.getSimpleName() + " addEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.addEffect(this, effect);
    }

    @Override
    public int deleteEffect(QHVCEditEffect effect) {
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(), QHVCEditTimeLine.class.getSimpleName() + " deleteEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        // Same logging and delegation as addEffect; the authorization check in the base class
        // applies only to adds, not to deletes or edits.
        return super.deleteEffect(this, effect);
    }

    @Override
    public int editEffect(QHVCEditEffect effect) {
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(), QHVCEditTimeLine.class.getSimpleName() + " editEffect "
                + effect.getClass().getSimpleName() + " " + effect.toString());
        return super.editEffect(this, effect);
    }

    public void setExportPath(String path) {
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setExportPath " + path);
        this.exportPath = path;
        // The native reset receives only the handle, not the path; the new value is kept in
        // exportPath and is readable through getExportPath.
        native_reset_config(handle);
    }

    public void setExportTsPath(String path) {
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setExportTsPath " + path);
        this.exportTsPath = path;
        native_reset_config(handle);
    }

    /**
     * Width and height are stored as given, with no range check, before the reset.
     */
    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setOutputSize " + width + "x" + height);
        native_reset_config(handle);
    }

    public void setVideoBps(int bps) {
        this.videoBps = bps;
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setVideoBps " + bps);
        native_reset_config(handle);
    }

    public void setAudioBps(int bps) {
        this.audioBps = bps;
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setAudioBps " + bps);
        native_reset_config(handle);
    }

    public void setVideoFps(int fps) {
        this.videoFps = fps;
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setVideoFps " + fps);
        native_reset_config(handle);
    }

    @Override
    public void setSpeed(float speed) {
        // The base class clamps to 0.125..8 first, so the stored value is already clamped when the
        // reset runs; setSpeed(10) stores 8.0.
        super.setSpeed(speed);
        native_reset_config(handle);
    }

    @Override
    public void setVolume(int volume) {
        // The base class clamps volume to 0..200 before the reset; setVolume(250) stores 200.
        super.setVolume(volume);
        native_reset_config(handle);
    }

    public void setVideoIFrameInterval(int second) {
        this.videoIFrameInterval = second;
        QHVCEditLogger.i(QHVCEditTimeLine.class.getSimpleName(),
                QHVCEditTimeLine.class.getSimpleName() + " setVideoIFrameInterval " + second);
        native_reset_config(handle);
    }

    //////////////// native method declare
    private native long native_init();

    private native int native_add_track(long handle, QHVCEditTrack track);

    private native int native_reset_config(long handle);

    private native int native_delete_track(long handle, QHVCEditTrack track);

    private native int native_edit_track(long handle, QHVCEditTrack track);

    private native void native_release(long handle);

    private native long native_get_duration(long handle, boolean need_real_speed);
}
