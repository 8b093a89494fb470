/*
 * LUT filter choice with category, position, name, lookup image path and strength. It is parcelled
 * for passing between components, copied with clone, and compared only by image path and strength.
 * The Parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.syrovio.editor.editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class LutFilterModel implements Parcelable {
    public long cateId;
    public int index;
    public String name;
    public String lutImagePath;
    /**
     * Starts at full strength, 1.0.
     */
    public float intensity = 1.0f;

    /**
     * cateId, index and name are ignored, so one lookup image at the same strength is equal across
     * categories; floats are compared with ==, where -0.0f == 0.0f is true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LutFilterModel that = (LutFilterModel) o;
        return Objects.equals(lutImagePath, that.lutImagePath)
                && intensity == that.intensity;
    }

    /**
     * -0.0f and 0.0f are equal under ==, but their boxed Float hashes differ; mapping both to 0.0f
     * keeps equal objects at equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(lutImagePath, intensity == 0.0f ? 0.0f : intensity);
    }

    @Override
    public String toString() {
        return "LutFilterModel{" +
                "cateId=" + cateId +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", lutImagePath='" + lutImagePath + '\'' +
                ", intensity=" + intensity +
                '}';
    }

    public LutFilterModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is cateId, index, name, lutImagePath, intensity; the Parcel constructor reads them in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cateId);
        dest.writeInt(this.index);
        dest.writeString(this.name);
        dest.writeString(this.lutImagePath);
        dest.writeFloat(this.intensity);
    }

    /**
     * Must mirror writeToParcel: reading out of order would, for example, read the int index as
     * part of the long cateId.
     */
    public LutFilterModel(Parcel in) {
        this.cateId = in.readLong();
        this.index = in.readInt();
        this.name = in.readString();
        this.lutImagePath = in.readString();
        this.intensity = in.readFloat();
    }

    public static final Creator<LutFilterModel> CREATOR = new Creator<LutFilterModel>() {
        @Override
        public LutFilterModel createFromParcel(Parcel source) {
            return new LutFilterModel(source);
        }

        @Override
        public LutFilterModel[] newArray(int size) {
            return new LutFilterModel[size];
        }
    };

    /**
     * Builds a fresh instance and copies all five fields; the strings are shared, not duplicated.
     */
    @Override
    public LutFilterModel clone() {
        LutFilterModel lutFilterModel = new LutFilterModel();
        lutFilterModel.cateId = this.cateId;
        lutFilterModel.index = this.index;
        lutFilterModel.intensity = this.intensity;
        lutFilterModel.lutImagePath = this.lutImagePath;
        lutFilterModel.name = this.name;
        return lutFilterModel;
    }
}
