/*
 * Applies each LUT in a list to one bitmap and hands one thumbnail per entry to the callback. A
 * new drawer is given the callback and size, then receives init, one draw per entry, and unInit in
 * that order; they run on the drawer's own thread, so this method returns before any frame
 * arrives. A null or empty list does nothing.
 */
package com.zenvoria.videoeditor.tools.thumbnailfilter;

import android.graphics.Bitmap;

import java.util.List;

public class QHVCEditLUTFilterThumbnails {
    public static class LUTFilterInfo {
        public String path;
        public float intensity;
        public int index;
    }

    public interface QHVCEditLUTFilterThumbnailsCallback {
        void onFrame(Bitmap bitmap, String path);
    }

    public QHVCEditLUTFilterThumbnails() {
    }

    public void generateLUTFilterThumbnails(Bitmap inputBitmap, List<LUTFilterInfo> lutFilterInfoList,
            int outputWidth, int outputHeight,
            QHVCEditLUTFilterThumbnailsCallback callback) {

        if (lutFilterInfoList != null && lutFilterInfoList.size() > 0) {
            // 添加lut滤镜
            QHVCEditLUTThumbDrawer drawer = new QHVCEditLUTThumbDrawer();

            drawer.setCallback(callback);
            drawer.setOutputSize(outputWidth, outputHeight);
            drawer.init(inputBitmap);

            for (QHVCEditLUTFilterThumbnails.LUTFilterInfo info : lutFilterInfoList) {
                drawer.draw(info);
            }
            drawer.unInit();
        }
    }
}
