/*
 * Callback that hands a captured snapshot to the caller as a Bitmap.
 */
package com.qihoo.livecloud.recordkit.callback;

import android.graphics.Bitmap;

public interface QHVCSnapshotCallBack {

    /**
     * 截屏内容的回调
     *
     * @param bitmap Bitmap
     */
    void onSnapshot(Bitmap bitmap);

}
