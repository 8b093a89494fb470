/*
 * Reports the progress and outcome of combining recorded segments; the native session hands one to
 * a CombineStatusCallBack. The callback in NativeRecord reads status 0 as progress, 1 as finished,
 * 2 as cancelled and -100 as error. On 0 it forwards progress, and on 1 it forwards segInfos
 * together with recordFileInfo. toString expands segInfos with Arrays.toString, so a null array
 * prints as "null".
 */
package com.qihoo.livecloud.recordkit.record;

import java.util.Arrays;

public class CombineStatus {
    /**
     * Stays -1 unless the filler sets a session handle.
     */
    public long shoot_handle = -1;
    public int status;
    /**
     * NativeRecord casts this to int before passing it to QoS stats, so a value such as 0.75 is
     * reported as 0.
     */
    public float progress = 0;
    public int err_no;
    public SegmentInfo[] segInfos;
    public RecordFileInfo recordFileInfo;
    public int seg_infos_count;
    public String userExt;

    public long getShoot_handle() {
        return shoot_handle;
    }

    public void setShoot_handle(long shoot_handle) {
        this.shoot_handle = shoot_handle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public SegmentInfo[] getSegInfos() {
        return segInfos;
    }

    public void setSegInfos(SegmentInfo[] segInfos) {
        this.segInfos = segInfos;
    }

    public RecordFileInfo getRecordFileInfo() {
        return recordFileInfo;
    }

    public void setRecordFileInfo(RecordFileInfo recordFileInfo) {
        this.recordFileInfo = recordFileInfo;
    }

    public int getSeg_infos_count() {
        return seg_infos_count;
    }

    public void setSeg_infos_count(int seg_infos_count) {
        this.seg_infos_count = seg_infos_count;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    @Override
    public String toString() {
        return "CombineStatus{" +
                "shoot_handle=" + shoot_handle +
                ", status=" + status +
                ", progress=" + progress +
                ", err_no=" + err_no +
                ", segInfos=" + Arrays.toString(segInfos) +
                ", recordFileInfo=" + recordFileInfo +
                ", seg_infos_count=" + seg_infos_count +
                ", userExt='" + userExt + '\'' +
                '}';
    }

    /**
     * Native error constants: 0 means success, and every failure value is negative, between -999
     * and -786.
     */
    public interface ERRCODE {
        int VS_ERR_OK = 0;
        int VS_ERR_AV_SEEK_FRAME_FAILED = -792;
        int VS_ERR_ENCODE_FAILED = -789;
        int VS_ERR_INVALID_AUDIO_STREAM = -786;
        int VS_ERR_FILL_AUDIO_FAILED = -790;
        int tVS_ERR_WRITE_FILE_FAILED = -791;
        int VS_ERR_OPEN_DECODER_FAILED = -793;
        int VS_ERR_INPUT_PARAM = -899;
        int VS_ERR_CREATE_FILTER_FAILED = -789;
        int VS_ERR_FILE_CORRUPT = -787;
        int VS_ERR_OPEN_ENCODER_FAILED = -794;
        int VS_ERR_NEW_STREAM_FAILED = -795;
        int VS_ERR_TMPNAM_FAILED = -788;
        int VS_ERR_OPEN_FILE_FAILED = -796;
        int VS_ERR_CREATE_THREAD_FAILED = -797;
        int VS_ERR_PTS = -999;
        int VS_ERR_CONFIG = -997;
        int VS_ERR_INVOKE = -998;
        int VS_ERR_MALLOC_FAILED = -798;
        int VS_ERR_PARAM_ERR = -799;
    }
}
