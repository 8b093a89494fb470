/*
 * Plain record of a recently used sticker, with its use time, position, category id and the paths
 * for its still and GIF forms.
 */
package com.syrovio.editor.editor.database.entity;

import androidx.annotation.Nullable;

/**
 * used for recent use
 */
public class StickerRecentEntity {

    public String path;
    public long useTime;
    public int index;
    public long cateId;

    @Nullable
    public String stickerPath;

    public boolean isGif;

    public String dynamicPath;

}
