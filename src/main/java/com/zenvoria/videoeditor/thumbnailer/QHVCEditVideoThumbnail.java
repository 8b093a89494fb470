/*
 * Holds one thumbnail: its index, rotation code, source paths and decoded image, with getImage
 * returning a rotated copy and compareTo ordering by index.
 */
package com.zenvoria.videoeditor.thumbnailer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 视频缩略信息
 */
public class QHVCEditVideoThumbnail implements Comparable<QHVCEditVideoThumbnail> {
    public int index;
    public int rotation;
    public String videoPath;
    public String imagePath;
    public byte[] imageData;

    public Bitmap image;

    public void clear() {
        // Recycles the decoded bitmap and drops the copied bytes; setImage must run again before
        // getImage is used.
        if (image != null) {
            image.recycle();
            image = null;
        }
        imageData = null;
    }

    public Bitmap getImage() {
        Matrix matrix = new Matrix();
        // Rotation codes 1, 2 and 3 turn the image 90, 180 and 270 degrees; any other code leaves
        // it unrotated.
        switch (rotation) {
            case 1:
                matrix.setRotate(90);
                break;
            case 2:
                matrix.setRotate(180f);
                break;
            case 3:
                matrix.setRotate(270);
                break;
        }

        int nativeWidth = image.getWidth();
        int nativeHeight = image.getHeight();

        // Requires image to be set; a 90 or 270 degree turn swaps width and height in the result.
        return Bitmap.createBitmap(image, 0, 0, nativeWidth, nativeHeight, matrix, false);
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getIndex() {
        return index;
    }

    public int getRotation() {
        return rotation;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setImage(byte[] data) {
        // The bytes are copied before decoding; decodeByteArray yields null for data it cannot
        // decode.
        imageData = new byte[data.length];
        System.arraycopy(data, 0, imageData, 0, data.length);
        image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public int compareTo(QHVCEditVideoThumbnail other) {
        // Ascending by index, so sorting puts thumbnails in index order.
        return getIndex() - other.getIndex();
    }
}
