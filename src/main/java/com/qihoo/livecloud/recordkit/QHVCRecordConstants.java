/*
 * Groups the integer codes used across the record kit into nested interfaces, one per setting.
 * Interface fields are implicitly public static final, so each is a compile-time constant that can
 * be used in switch labels. Codes only need to be distinct inside their own group; different
 * groups reuse 0, 1 and 2 freely.
 */
package com.qihoo.livecloud.recordkit;

public class QHVCRecordConstants {

    public interface Orientation {
        int ORIENTATION_PORTRAIT = 1;//竖屏
        int ORIENTATION_LANDSCAPE = 2;//横屏
    }

    public interface CameraFacing {
        int FACING_BACK = 0; //后
        int FACING_FRONT = 1;//前
    }

    public interface VoiceChanger {
        int VOICECHANGER_TYPE_1 = 1;
        int VOICECHANGER_TYPE_2 = 2;
    }

    public interface RecordVideoCodec {
        int VIDEO_CODEC_H264 = 0;
        int VIDEO_CODEC_H265 = 1;
    }

    public interface RecordAudioCodec {
        int AUDIO_CODEC_ID_AAC = 0;
        int AUDIO_CODEC_ID_PCM = 1;
    }

    /**
     * These values are the sample rates themselves in Hz, not indexes.
     */
    public interface RecordAudioSampleRate {
        int audio_sample_22050HZ = 22050;
        int audio_sample_44100HZ = 44100;
        int audio_sample_48000HZ = 48000;
    }

    /**
     * These values are the channel counts themselves.
     */
    public interface RecordAudioChannelCount {
        int CHANNELCOUNT_1 = 1;
        int CHANNELCOUNT_2 = 2;
        int CHANNELCOUNT_4 = 4;
    }

    public interface RenderMode {
        int RENDERMODE_SCALE_FILL = 0;
        int RENDERMODE_ASPECT_FIT = 1;
        int RENDERMODE_ASPECT_FILL = 2;
    }

    public interface RecordDataType {
        int RECORDDATA_TYPE_VIDEO = 0;
        int RECORDDATA_TYPE_AUDIO = 1;
    }

    public interface EncodeMethod {
        int ENCODE_HARDWARE = 0;
        int ENCODE_SOFTWARE = 1;

    }

    /**
     * Frame kind codes; the MEDIACODEC entries separate ordinary frames, key frames and
     * parameter-set data.
     */
    public interface frameType {
        int VS_ANDROID_MEDIACODEC_FRAME = 0;
        int VS_ANDROID_MEDIACODEC_KEY_FRAME = 1;
        int VS_ANDROID_MEDIACODEC_PPS_SPS = 2;
        int VS_ANDROID_RGBA = 3;
    }

    /**
     * Speed mode codes; SPEED_MODE_MAX is the last value in this group.
     */
    public interface SpeedModle {
        int SPEED_MODE_NONE = 0;
        int SPEED_MODE_SETRATE = 1;
        int SPEED_MODE_TEMPO = 2;
        int SPEED_MODE_MAX = 3;
    }


}
