/*
 * Holds the stream properties of one media file as read by the native videoeditor library.
 * getVideoInfo asks native_get_video_info for a filled instance, logs it through toString when one
 * comes back, and returns it, which may be null. The fields are public, but getWidth and getHeight
 * adjust for rotarion, so callers that read the fields directly get the stored, unswapped size.
 */
package com.zenvoria.videoeditor.file;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.util.Locale;

public class QHVCEditVideoInfo {

	public static final String TAG = "QHVCEditVideoInfo";

	/**
	 * Rotation value as stored; only the values 1 and 3 change what getWidth and getHeight report.
	 */
	public int rotarion;
	public int width;
	public int height;
	public int bitrate;

	public int audioBitrate;
	public int audioChannels;
	public int audioCodec;
	public int audioSampleRate;

	public long audioDuration;
	public int fps;
	public int gopSize;
	
	public int videoBitrate;
	public int videoCodec;
	public long videoDuration;
	
	public long duration;

	static {
		// Runs when the class initializes, so the library is loaded before native_get_video_info
		// can be called.
		System.loadLibrary("videoeditor");
	}

	public static QHVCEditVideoInfo getVideoInfo(String file){
        // A null result from the native side is passed on to the caller without being logged.
        QHVCEditVideoInfo info = native_get_video_info(file);
        if(info != null){
            QHVCEditLogger.i(TAG, String.format("%s getVideoInfo %s", TAG, info.toString()));
        }
        return info;
    }
	
	private void setAudioBitrate(int audioBitrate) {
		this.audioBitrate = audioBitrate;
	}

	private void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	private void setAudioCodec(int audioCodec) {
		this.audioCodec = audioCodec;
	}

	private void setAudioDuration(long audioDuration) {
		this.audioDuration = audioDuration;
	}

	private void setAudioSampleRate(int audioSampleRate) {
		this.audioSampleRate = audioSampleRate;
	}

	private void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	private void setDuration(long duration) {
		this.duration = duration;
	}

	private void setFps(int fps) {
		this.fps = fps;
	}

	private void setGopSize(int gopSize) {
		this.gopSize = gopSize;
	}

	private void setHeight(int height) {
		this.height = height;
	}

	private void setRotarion(int rotarion) {
		this.rotarion = rotarion;
	}

	private void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	private void setVideoCodec(int videoCodec) {
		this.videoCodec = videoCodec;
	}

	private void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}

	private void setWidth(int width) {
		this.width = width;
	}

	public int getAudioBitrate() {
		return audioBitrate;
	}

	public int getAudioChannels() {
		return audioChannels;
	}

	public int getAudioCodec() {
		return audioCodec;
	}

	public long getAudioDuration() {
		return audioDuration;
	}

	public int getAudioSampleRate() {
		return audioSampleRate;
	}

	public int getBitrate() {
		return bitrate;
	}

	public long getDuration() {
		return duration;
	}

	public int getFps() {
		return fps;
	}

	public int getGopSize() {
		return gopSize;
	}

	public int getHeight() {
		// When rotarion is 1 or 3, the stored sides swap: width 1920 and height 1080 with rotarion
		// 1 gives getHeight 1920 and getWidth 1080. Any other value, including 0 and 2, returns
		// height unchanged.
		if(rotarion == 1 || rotarion == 3){
			return width;
		}
		return height;
	}

	public int getRotarion() {
		return rotarion;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getVideoCodec() {
		return videoCodec;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	/**
	 * Mirrors getHeight: with rotarion 1 or 3, the stored height is returned as the width.
	 */
	public int getWidth() {
		if(rotarion == 1 || rotarion == 3){
			return height;
		}
		return width;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so w and h are the unrotated values and can differ from getWidth
		// and getHeight; Locale.US keeps the digits in a fixed form.
		return String.format(Locale.US, "vcodec:%d acodec:%d bitrate:%d vb:%d,ab:%d w:%d h:%d fps:%d gop:%d ac:%d as:%d duration:%d ad:%d vd:%d r:%d"
				, videoCodec, audioCodec, bitrate
				, videoBitrate, audioBitrate
				, width, height, fps, gopSize
				, audioChannels, audioSampleRate
				, duration, audioDuration, videoDuration
				, rotarion
				);
	}

	/**
	 * Takes the file path and may return null; getVideoInfo is the wrapper that also logs the
	 * result.
	 */
	public static native QHVCEditVideoInfo native_get_video_info(String str);
}
