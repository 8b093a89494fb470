/*
 * Holds the audio settings a recording uses: a Builder starts from fixed defaults, a caller may
 * change its fields, and build copies them into a new config; the no-arg constructor does the same
 * with the defaults unchanged.
 */
package com.qihoo.livecloud.recordkit;

/**
 * Audio settings for recording. The Builder and the no-arg constructor keep the same defaults as
 * the native record config: 44100 Hz, 1 channel, bitrate 128000, codec 0 (AAC, see
 * QHVCRecordConstants.RecordAudioCodec).
 */
public class QHVCAudioRecordConfig
{
    public int getSampleRate()
    {
        return sampleRate;
    }

    public int getChannelNum()
    {
        return channelNum;
    }

    public int getAudioBitrate()
    {
        return audioBitrate;
    }

    public int getAudioCodecFormat()
    {
        return audioCodecFormat;
    }

    /**
     * Its fields are public, so a caller sets only the ones that differ from the defaults before
     * calling build.
     */
    public static class Builder {

        public int sampleRate;
        public int channelNum;
        public int audioBitrate;
        public int audioCodecFormat;

        public Builder(){
            sampleRate = QHVCRecordConstants.RecordAudioSampleRate.audio_sample_44100HZ;
            channelNum = QHVCRecordConstants.RecordAudioChannelCount.CHANNELCOUNT_1;
            audioBitrate = 128000;
            audioCodecFormat = QHVCRecordConstants.RecordAudioCodec.AUDIO_CODEC_ID_AAC;
        }

        public QHVCAudioRecordConfig build() {
            return new QHVCAudioRecordConfig(this);
        }
    }

    /**
     * Private, so a config is made only through build or the no-arg constructor, and both copy a
     * Builder's four fields here.
     */
    private QHVCAudioRecordConfig( Builder builder )
    {
        sampleRate = builder.sampleRate;
        channelNum = builder.channelNum;
        audioBitrate = builder.audioBitrate;
        audioCodecFormat = builder.audioCodecFormat;
    }

    /**
     * A config with the Builder's defaults.
     */
    public QHVCAudioRecordConfig(){
        this(new Builder());
    }

    /**
     * Lists the four values by name in one string.
     */
    @Override
    public String toString() {
        return "QHVCAudioRecordConfig{" +
                "sampleRate=" + sampleRate +
                ", channelNum=" + channelNum +
                ", audioBitrate=" + audioBitrate +
                ", audioCodecFormat=" + audioCodecFormat +
                '}';
    }

    /**
     * Public and not final, so a config's values can still be changed after build.
     */
    public int sampleRate;
    public int channelNum;
    public int audioBitrate;
    public int audioCodecFormat;
}
