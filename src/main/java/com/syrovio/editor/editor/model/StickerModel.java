/*
 * Sticker choice that can come from an image path, a text string or a recent-sticker record. It
 * keeps an Image, Text or Dynamic type with an int code for storage. copy clones it under a new id
 * taken from the clock.
 */
package com.syrovio.editor.editor.model;

import com.syrovio.editor.editor.database.entity.StickerRecentEntity;

public class StickerModel {
    public long stickerId;
    public String mStaticPath;
    public String mDynamicPath;
    public String mGifPath;
    public long mCateId;
    public String mText;
    public boolean isGif;
    public StickerType stickerType;
    public int frameRate;
    public int index;

    /**
     * Each constant carries the int code used when storing a sticker.
     */
    public enum StickerType {
        Image(0), Text(1), Dynamic(2);

        public int type;

        StickerType(int type) {
            this.type = type;
        }

        /**
         * Codes other than 1 and 2 fall into the default branch and map to Image, so -1 or 7 both
         * yield Image.
         */
        public static StickerType getStickerType(int type){
            switch (type){
                default:
                case 0:
                    return Image;
                case 1:
                    return Text;
                case 2:
                    return Dynamic;
            }
        }
    }

    public StickerModel() {

    }

    public StickerModel(String text) {
        mText = text;
    }

    public StickerModel(String staticPath, long cateId) {
        mStaticPath = staticPath;
        mCateId = cateId;
    }

    /**
     * Copies paths, category, GIF flag and index from the record; the record's stickerPath goes
     * into mGifPath. stickerType, mText, frameRate and stickerId keep their defaults.
     */
    public StickerModel(StickerRecentEntity sticker) {
        mStaticPath = sticker.path;
        mCateId = sticker.cateId;
        mDynamicPath = sticker.dynamicPath;
        mGifPath = sticker.stickerPath;
        isGif = sticker.isGif;
        index = sticker.index;
    }

    /**
     * All fields but stickerId are copied; the copy's id is the current time in milliseconds, so
     * it no longer carries the source's id.
     */
    public StickerModel copy() {
        StickerModel model = new StickerModel();
        model.mText = mText;
        model.mStaticPath = mStaticPath;
        model.mGifPath = mGifPath;
        model.mCateId = mCateId;
        model.isGif = isGif;
        model.stickerType = stickerType;
        model.frameRate = frameRate;
        model.mDynamicPath = mDynamicPath;
        model.index = index;
        model.stickerId = System.currentTimeMillis();
        return model;
    }
}
