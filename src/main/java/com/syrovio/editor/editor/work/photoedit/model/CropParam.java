/*
 * Holds the crop state for one image: its Uri, pixel size, chosen aspect ratio and crop rectangle.
 * It travels between Android components as a Parcelable. Fields are public and mutable, and the
 * Parcel constructor reads back in exactly the order writeToParcel writes.
 */
package com.syrovio.editor.editor.work.photoedit.model;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropParam implements Parcelable {
    public Ratio ratio;

    public Rect cropRect;

    public Uri uri;

    public int imageWidth;

    public int imageHeight;


    /**
     * Starts with a Ratio of 0:0, which Ratio.isNone reports as no ratio, and with an empty Rect.
     */
    public CropParam(Uri uri, int width, int height) {
        this.uri = uri;
        this.imageWidth = width;
        this.imageHeight = height;
        this.ratio = new Ratio();
        this.cropRect = new Rect();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.ratio, flags);
        dest.writeParcelable(this.cropRect, flags);
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
    }

    /**
     * Reordering these reads without also changing writeToParcel would put values into the wrong
     * fields.
     */
    public CropParam(Parcel in) {
        this.ratio = in.readParcelable(Ratio.class.getClassLoader());
        this.cropRect = in.readParcelable(Rect.class.getClassLoader());
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
    }

    public static final Creator<CropParam> CREATOR = new Creator<CropParam>() {
        @Override
        public CropParam createFromParcel(Parcel source) {
            return new CropParam(source);
        }

        @Override
        public CropParam[] newArray(int size) {
            return new CropParam[size];
        }
    };
}
