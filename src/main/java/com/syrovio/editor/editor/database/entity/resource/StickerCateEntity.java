/*
 * A sticker category resource that adds a sticker count, tags, width, height and a dynamic
 * resource url and checksum from JSON, plus a local downloadTime. Its parcel appends all seven of
 * these after the base fields, so every instance field except BaseResource.updateTime survives a
 * round trip.
 */
package com.syrovio.editor.editor.database.entity.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StickerCateEntity extends BaseResource implements Parcelable {

    /**
     * Static, so neither Gson nor the parcel carries this value.
     */
    public static final int          CATE_ID_IMPORT = -1;
    @SerializedName(value = "sticker_number")
    public              int          stickerCount;
    @SerializedName(value = "tag")
    public              ArrayList<String> tags;
    @SerializedName(value = "width")
    public              int          width;
    @SerializedName(value = "height")
    public              int          height;
    @SerializedName(value = "dynamic_resource_url")
    public              String       dynamicResourceUrl;
    @SerializedName(value = "dynamic_resource_md5")
    public              String       dynamicResourceMd5;
    public              long         downloadTime;

    public StickerCateEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.stickerCount);
        // Tags sit between stickerCount and width on both the write and the read side; moving one
        // call without the other shifts every later read.
        dest.writeStringList(this.tags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.dynamicResourceUrl);
        dest.writeString(this.dynamicResourceMd5);
        dest.writeLong(this.downloadTime);
    }

    /**
     * super(in) must run first because the base values lead the parcel.
     */
    public StickerCateEntity(Parcel in) {
        super(in);
        this.stickerCount = in.readInt();
        this.tags = in.createStringArrayList();

        this.width = in.readInt();
        this.height = in.readInt();

        this.dynamicResourceUrl = in.readString();
        this.dynamicResourceMd5 = in.readString();

        this.downloadTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerCateEntity> CREATOR = new Creator<StickerCateEntity>() {
        @Override
        public StickerCateEntity createFromParcel(Parcel source) {
            return new StickerCateEntity(source);
        }

        @Override
        public StickerCateEntity[] newArray(int size) {
            return new StickerCateEntity[size];
        }
    };
}
