/*
 * Holds the settings for one recording as public mutable fields, each with a matching getter and
 * setter, so writing a field directly and calling its setter have the same effect. No setter
 * validates or copies its argument, and each stores null strings or null callbacks as given. The
 * integer codec and sample-format fields use the codes declared in NativeRecordConstants in this
 * package. toString renders every field, callbacks included, for logging.
 */
package com.qihoo.livecloud.recordkit.record;

public class NativeRecordConfig {
    /**
     * Both path strings start as the same literal and stay that way unless a caller sets them;
     * nothing here checks that they name a usable location.
     */
    public String output_filename = "1";
    public String cache_path = "1";
    public int container_type = 0;
    /**
     * The default frame is 720 wide by 1080 high, so the height is the larger dimension and the
     * default frame is portrait.
     */
    public int width = 720;
    public int height = 1080;
    public int fps = 30;
    /**
     * With the defaults gop_size 30 and fps 30, one group of pictures spans 30 frames, which is
     * one second of video (30 / 30 = 1).
     */
    public int gop_size = 30;
    /**
     * The default 1 equals codecType.VS_CODEC_TYPE_H264_HIGH. Nothing stops a caller from storing
     * an audio code such as 3 here.
     */
    public int video_codec = 1;
    /**
     * Neither bitrate is range-checked, so zero or negative values are stored as given.
     */
    public int video_bitrate = 4500000;
    /**
     * The input audio description (channels, samplerate, samplefmt) is kept separate from the
     * output_* trio. The defaults on both sides are identical, so they differ only if a caller
     * changes one of them. The default samplefmt 0 equals pcmSampleFMT.VS_PCM_SAMPLE_FMT_S16.
     */
    public int channels = 1;
    public int samplerate = 44100;
    public int samplefmt = 0;
    public int output_channels = 1;
    public int output_samplerate = 44100;
    public int output_samplefmt = 0;
    /**
     * The default 3 equals codecType.VS_CODEC_TYPE_AAC_LC.
     */
    public int audio_codec = 3;
    public int audio_bitrate = 128000;
    /**
     * Both callbacks start null and stay null unless set. String concatenation in toString prints
     * them as "null" rather than throwing.
     */
    public NativeRecordVideoDataCallback videoCallback;
    public NativeRecordAudioDataCallback audioCallback;
    /**
     * The hardware flags are plain ints, 1 for encode and 0 for decode by default, and no method
     * restricts them to those two values.
     */
    public int hw_encode = 1;
    public int hw_decode = 0;

    public String getOutput_filename() {
        return output_filename;
    }

    public String getCache_path() {
        return cache_path;
    }

    public int getContainer_type() {
        return container_type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getGop_size() {
        return gop_size;
    }

    public int getVideo_codec() {
        return video_codec;
    }

    public int getVideo_bitrate() {
        return video_bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public int getSamplefmt() {
        return samplefmt;
    }

    public int getOutput_channels() {
        return output_channels;
    }

    public int getOutput_samplerate() {
        return output_samplerate;
    }

    public int getOutput_samplefmt() {
        return output_samplefmt;
    }

    public int getAudio_codec() {
        return audio_codec;
    }

    public int getAudio_bitrate() {
        return audio_bitrate;
    }

    public NativeRecordVideoDataCallback getVideoCallback() {
        return videoCallback;
    }

    public NativeRecordAudioDataCallback getAudioCallback() {
        return audioCallback;
    }

    public int getHw_encode() {
        return hw_encode;
    }

    public int getHw_decode() {
        return hw_decode;
    }

    public void setOutput_filename(String output_filename) {
        this.output_filename = output_filename;
    }

    public void setCache_path(String cache_path) {
        this.cache_path = cache_path;
    }

    public void setContainer_type(int container_type) {
        this.container_type = container_type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setGop_size(int gop_size) {
        this.gop_size = gop_size;
    }

    public void setVideo_codec(int video_codec) {
        this.video_codec = video_codec;
    }

    public void setVideo_bitrate(int video_bitrate) {
        this.video_bitrate = video_bitrate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public void setSamplefmt(int samplefmt) {
        this.samplefmt = samplefmt;
    }

    public void setOutput_channels(int output_channels) {
        this.output_channels = output_channels;
    }

    public void setOutput_samplerate(int output_samplerate) {
        this.output_samplerate = output_samplerate;
    }

    public void setOutput_samplefmt(int output_samplefmt) {
        this.output_samplefmt = output_samplefmt;
    }

    public void setAudio_codec(int audio_codec) {
        this.audio_codec = audio_codec;
    }

    public void setAudio_bitrate(int audio_bitrate) {
        this.audio_bitrate = audio_bitrate;
    }

    public void setVideoCallback(NativeRecordVideoDataCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void setAudioCallback(NativeRecordAudioDataCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    public void setHw_encode(int hw_encode) {
        this.hw_encode = hw_encode;
    }

    public void setHw_decode(int hw_decode) {
        this.hw_decode = hw_decode;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes. Callback fields use their own toString,
        // which for an unset callback is the text null.
        return "NativeRecordConfig{" +
                "output_filename='" + output_filename + '\'' +
                ", cache_path='" + cache_path + '\'' +
                ", container_type=" + container_type +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", gop_size=" + gop_size +
                ", video_codec=" + video_codec +
                ", video_bitrate=" + video_bitrate +
                ", channels=" + channels +
                ", samplerate=" + samplerate +
                ", samplefmt=" + samplefmt +
                ", output_channels=" + output_channels +
                ", output_samplerate=" + output_samplerate +
                ", output_samplefmt=" + output_samplefmt +
                ", audio_codec=" + audio_codec +
                ", audio_bitrate=" + audio_bitrate +
                ", videoCallback=" + videoCallback +
                ", audioCallback=" + audioCallback +
                ", hw_encode=" + hw_encode +
                ", hw_decode=" + hw_decode +
                '}';
    }
}
