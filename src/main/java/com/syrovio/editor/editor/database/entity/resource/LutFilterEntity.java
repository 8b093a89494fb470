/*
 * A LUT filter resource that adds tags and a filter count from JSON plus a local importTime. Its
 * parcel appends tags and then filterCount after the base fields; importTime is not parceled.
 */
package com.syrovio.editor.editor.database.entity.resource;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LutFilterEntity extends BaseResource {

    @SerializedName(value = "tag")
    public ArrayList<String> tags;
    @SerializedName(value = "filter_number")
    public int filterCount;

    public long importTime;

    public LutFilterEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList writes a null list as null and createStringArrayList returns null for
        // it, so a missing tag list comes back as null.
        dest.writeStringList(this.tags);
        dest.writeInt(this.filterCount);
    }

    public LutFilterEntity(Parcel in) {
        super(in);
        this.tags = in.createStringArrayList();
        this.filterCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LutFilterEntity> CREATOR = new Creator<LutFilterEntity>() {
        @Override
        public LutFilterEntity createFromParcel(Parcel source) {
            return new LutFilterEntity(source);
        }

        @Override
        public LutFilterEntity[] newArray(int size) {
            return new LutFilterEntity[size];
        }
    };
}
