/*
 * Frame choice made of an icon path, an SVG path and a name, passed between Android components as
 * a Parcelable and compared by its two paths. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, or the values land in the wrong fields.
 */
package com.syrovio.editor.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class FrameModel implements Parcelable {
    public String mIconPath;
    public String mSvgPath;
    public String mName;

    /**
     * mName is left out, so frames with the same icon and SVG path count as equal whatever they
     * are called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FrameModel that = (FrameModel) o;
        return Objects.equals(mIconPath, that.mIconPath) &&
                Objects.equals(mSvgPath, that.mSvgPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIconPath, mSvgPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is icon path, then SVG path, then name; the Parcel constructor reads them back
     * in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconPath);
        dest.writeString(mSvgPath);
        dest.writeString(mName);
    }

    public static final Creator<FrameModel> CREATOR = new Creator<FrameModel>() {
        @Override
        public FrameModel createFromParcel(Parcel in) {
            return new FrameModel(in);
        }

        @Override
        public FrameModel[] newArray(int size) {
            return new FrameModel[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public FrameModel(Parcel in) {
        mIconPath = in.readString();
        mSvgPath = in.readString();
        mName = in.readString();
    }

    public FrameModel() {
    }
}
