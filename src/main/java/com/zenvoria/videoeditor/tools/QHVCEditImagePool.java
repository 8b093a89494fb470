package com.zenvoria.videoeditor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Decoded images shared by the shaders (LUTs, mosaic letters), keyed by file path, so each file is
 * decoded once. The last timeline to be released clears the pool.
 */
public class QHVCEditImagePool {

    private static final Map<String, Bitmap> sImages = new HashMap<>();

    /**
     * Returns the cached bitmap of path, decoding it on first use; null when the file cannot be
     * decoded (nothing is cached then).
     */
    public static synchronized Bitmap loadImage(String path) {
        Bitmap bitmap = sImages.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                sImages.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public static synchronized void clearPool() {
        for (Bitmap bitmap : sImages.values()) {
            bitmap.recycle();
        }
        sImages.clear();
    }
}
