/*
 * Aspect ratio stored as a width:height integer pair, with value equality, display text and Parcel
 * support so it can travel inside CropParam.
 */
package com.syrovio.editor.editor.work.photoedit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Ratio implements Parcelable {
    public int width = 0;
    public int height = 0;

    public Ratio() {}

    public Ratio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void copyFrom(Ratio other) {
        width = other.width;
        height = other.height;
    }

    /**
     * Either side being zero counts as no ratio, so 0:9 and 16:0 both read as none.
     */
    public boolean isNone() {
        return width == 0 || height == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Compares the exact class and the raw numbers without reducing them, so 2:1 does not
        // equal 4:2, and a subclass instance never equals a Ratio.
        return obj != null && Ratio.class == obj.getClass() && width == ((Ratio) obj).width && height == ((Ratio) obj).height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }

    @Override
    public String toString() {
        // For example, 16:9 prints as "16:9", while 0:0 prints as "none".
        if(!isNone()){
            return width + ":" + height;
        }else {
            return "none";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads width and then height, matching the order in writeToParcel.
     */
    public Ratio(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<Ratio> CREATOR = new Creator<Ratio>() {
        @Override
        public Ratio createFromParcel(Parcel source) {
            return new Ratio(source);
        }

        @Override
        public Ratio[] newArray(int size) {
            return new Ratio[size];
        }
    };
}
