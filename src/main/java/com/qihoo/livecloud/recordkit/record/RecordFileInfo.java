/*
 * Carries the properties of a recorded file, namely bitrates, frame size and rate, GOP size, audio
 * format and durations, as public int fields with getters and setters. Every field starts at
 * Java's default of 0. No method derives one field from another, so each value is exactly what a
 * caller last stored. toString lists every field in declaration order.
 */
package com.qihoo.livecloud.recordkit.record;

public class RecordFileInfo {

    /**
     * The three bitrates are independent fields, and bitrate is never computed here from
     * videoBitrate and audioBitrate. Duration, audioDuration and vidoeDuration work the same way.
     */
    public int videoBitrate;
    public int audioBitrate;
    public int bitrate;
    public int width;
    public int height;
    public int fps;
    public int gop_size;
    public int channels;
    public int samplerate;
    public int sample_fmt;
    /**
     * A stored 0 cannot be told apart from a field that was never set, because no flag records
     * which fields were filled.
     */
    public int duration;
    public int audioDuration;
    /**
     * The field, its getter, its setter and the toString label all use the spelling vidoeDuration,
     * so a rename has to change all four together.
     */
    public int vidoeDuration;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getFps() {
        return fps;
    }

    public int getGop_size() {
        return gop_size;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getSample_fmt() {
        return sample_fmt;
    }

    public int getDuration() {
        return duration;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public int getVidoeDuration() {
        return vidoeDuration;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGop_size(int gop_size) {
        this.gop_size = gop_size;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public void setSample_fmt(int sample_fmt) {
        this.sample_fmt = sample_fmt;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setVidoeDuration(int vidoeDuration) {
        this.vidoeDuration = vidoeDuration;
    }

    @Override
    public String toString() {
        return "RecordFileInfo{" +
                "videoBitrate=" + videoBitrate +
                ", audioBitrate=" + audioBitrate +
                ", bitrate=" + bitrate +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", gop_size=" + gop_size +
                ", channels=" + channels +
                ", samplerate=" + samplerate +
                ", sample_fmt=" + sample_fmt +
                ", duration=" + duration +
                ", audioDuration=" + audioDuration +
                ", vidoeDuration=" + vidoeDuration +
                '}';
    }
}
