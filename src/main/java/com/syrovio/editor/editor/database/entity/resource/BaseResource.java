/*
 * Shared base for downloadable resources read from server JSON, where Gson fills fields through
 * their @SerializedName keys. FontEntity, LutFilterEntity, MusicEntity and StickerCateEntity call
 * super.writeToParcel and super(in) first, so these eleven values lead their parcels in this
 * order. updateTime is not parceled, so it is null after a round trip.
 */
package com.syrovio.editor.editor.database.entity.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public abstract class BaseResource implements Parcelable {

    @SerializedName("id")
    public long id;
    /**
     * Filled from the JSON key language, not name.
     */
    @SerializedName("language")
    public String name;
    @SerializedName("pay_way")
    public String payType;
    @SerializedName("update_time")
    public Date updateTime;
    @SerializedName("resource_url")
    public String zipDownloadUrl;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("status")
    public int status;
    @SerializedName("gp_id")
    public String skuId;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("banner_url")
    public String bannerUrl;
    /**
     * Sort key that ResourceCompare orders by, ascending.
     */
    @SerializedName("list_order")
    public int sortId;
    @SerializedName(value = "resource_md5")
    public String fileMd5;

    public BaseResource() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in BaseResource(Parcel) one for one.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.payType);
        dest.writeString(this.zipDownloadUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.status);
        dest.writeString(this.skuId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.bannerUrl);
        dest.writeInt(this.sortId);
        dest.writeString(this.fileMd5);
    }

    /**
     * Subclass Parcel constructors call this first, so their own reads start right after fileMd5.
     */
    public BaseResource(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.payType = in.readString();
        this.zipDownloadUrl = in.readString();
        this.coverUrl = in.readString();
        this.status = in.readInt();
        this.skuId = in.readString();
        this.iconUrl = in.readString();
        this.bannerUrl = in.readString();
        this.sortId = in.readInt();
        this.fileMd5 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
