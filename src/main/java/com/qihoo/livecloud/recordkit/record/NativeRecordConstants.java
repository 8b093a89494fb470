/*
 * Groups integer codes into nested interfaces whose fields are implicitly public static final. The
 * codec and sample-format codes match the defaults in NativeRecordConfig, where video_codec 1 is
 * H264_HIGH, audio_codec 3 is AAC_LC and samplefmt 0 is S16.
 */
package com.qihoo.livecloud.recordkit.record;

public class NativeRecordConstants {

    public interface codecType {
        int VS_CODEC_TYPE_NONE = 0;
        int VS_CODEC_TYPE_H264_HIGH = 1;
        int VS_CODEC_TYPE_HEVC = 2;
        int VS_CODEC_TYPE_AAC_LC = 3;
        int VS_CODEC_TYPE_AAC_HE = 4;
    }

    public interface pcmSampleFMT {

        int VS_PCM_SAMPLE_FMT_S16 = 0;
    }


    public interface frameType
    {
        int VS_ANDROID_MEDIACODEC_FRAME = 0;
        int VS_ANDROID_MEDIACODEC_KEY_FRAME = 1;
        int VS_ANDROID_MEDIACODEC_PPS_SPS = 2;
        int VS_ANDROID_YUV420P_STRIDE = 3;
        int VS_ANDROID_RGBA = 4;
    }

    public interface recordType
    {
        int RECORD_ALL = 0;
        int RECORD_VIDEO = 1;
        int RECORD_AUDIO = 2;
    }

}
