/*
 * Listener for a recording-join task: start, progress, cancel and error, then on success the
 * joined segments and the resulting file info.
 */
package com.qihoo.livecloud.recordkit.callback;

import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;

/**
 * 视频文件拼接方法的回调接口
 */
public interface QHVCJoinRecordCallBack {
    void onStart();

    void onProcess(float progress);

    void onFinish(SegmentInfo[] segmentsInfo, RecordFileInfo info);

    void onCancel();

    void onError();
}
