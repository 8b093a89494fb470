/*
 * Holds video encoding settings: size, frame rate, key frame interval, bitrate, codec format and
 * an optional extra map. An instance is made either by the public no-argument constructor or by
 * chaining Builder setters and calling build, which copies each builder field into a new config.
 * Both routes start from the same defaults, and all fields stay public and mutable afterwards.
 */
package com.qihoo.livecloud.recordkit;

import java.util.Map;

public class QHVCVideoRecordConfig
{
    public int getVideoWidth()
    {
        return videoWidth;
    }

    public int getVideoHeight()
    {
        return videoHeight;
    }

    public int getFps()
    {
        return fps;
    }

    public float getKeyFrameInterval()
    {
        return keyFrameInterval;
    }

    public int getVideoBitrate()
    {
        return videoBitrate;
    }

    public int getVideoCodecFormat()
    {
        return videoCodecFormat;
    }

    public Map<String, String> getOptionVideoConfig()
    {
        return optionVideoConfig;
    }

    /**
     * Each setter returns the same builder so calls can chain; nothing is range-checked.
     */
    public static class Builder {

        public int videoWidth;
        public int videoHeight;
        public int fps;
        public float keyFrameInterval;
        public int videoBitrate;
        public int videoCodecFormat;
        public Map<String, String> optionVideoConfig;

        /**
         * Defaults: 720*1080, 30 fps, key frame every 2.0, bitrate 1000000, codec format 0
         * (reported as h264 by the stats code), no extra map.
         */
        public Builder(){
            videoWidth = 720;
            videoHeight = 1080;
            fps = 30;
            keyFrameInterval = 2.0f;
            videoBitrate = 1000000;
            videoCodecFormat = 0;
            optionVideoConfig = null;
        }

        public Builder setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setKeyFrameInterval(float keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder setVideoCodecFormat(int videoCodecFormat) {
            this.videoCodecFormat = videoCodecFormat;
            return this;
        }

        public Builder setOptionVideoConfig(Map<String, String> extraVideoConfig){
            this.optionVideoConfig = extraVideoConfig;
            return this;
        }

        /**
         * Builds a new config from the current fields each time, so one builder can produce
         * several configs.
         */
        public QHVCVideoRecordConfig build() {
            QHVCVideoRecordConfig qhvcVideoRecordConfig = new QHVCVideoRecordConfig( this );
            return qhvcVideoRecordConfig;
        }
    }

    private QHVCVideoRecordConfig( Builder builder )
    {
        videoWidth = builder.videoWidth;
        videoHeight = builder.videoHeight;
        fps = builder.fps;
        keyFrameInterval = builder.keyFrameInterval;
        videoBitrate = builder.videoBitrate;
        videoCodecFormat = builder.videoCodecFormat;
        // The map reference is shared with the builder, so later changes to that map show in both.
        optionVideoConfig = builder.optionVideoConfig;
    }

    /**
     * 默认的构造函数
     */
    public QHVCVideoRecordConfig(){
        // These defaults repeat the Builder's and must be kept the same by hand.
        videoWidth = 720;
        videoHeight = 1080;
        fps = 30;
        keyFrameInterval = 2.0f;
        videoBitrate = 1000000;
        videoCodecFormat = 0;
        optionVideoConfig = null;
    }

    @Override
    public String toString() {
        // The extra option map is left out of this text.
        return "QHVCVideoRecordConfig{" +
                "videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", fps=" + fps +
                ", keyFrameInterval=" + keyFrameInterval +
                ", videoBitrate=" + videoBitrate +
                ", videoCodecFormat=" + videoCodecFormat +
                '}';
    }

    public int videoWidth;
    public int videoHeight;
    public int fps;
    public float keyFrameInterval;
    public int videoBitrate;
    public int videoCodecFormat;
    public Map<String, String> optionVideoConfig;
}
