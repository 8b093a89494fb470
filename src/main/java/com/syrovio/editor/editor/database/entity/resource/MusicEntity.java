/*
 * A music track resource with title, author, url, duration, country and category lists and a file
 * name from JSON, plus local download and filePath fields. Parceling appends title, author, url,
 * country and category after the base fields. duration, fileName, download and filePath are not
 * written, so a parceled copy holds null or 0 for them.
 */
package com.syrovio.editor.editor.database.entity.resource;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MusicEntity extends BaseResource {

    @SerializedName(value = "title")
    public String title;
    @SerializedName("author")
    public String author;
    @SerializedName("url")
    public String url;
    /**
     * The duration arrives as a string, not as a number.
     */
    @SerializedName(value = "duration")
    public String duration;
    @SerializedName("country")
    public ArrayList<String> country;
    @SerializedName("category")
    public ArrayList<String> category;
    @SerializedName("file_name")
    public String fileName;

    public int download;
    public String filePath;

    public MusicEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.url);
        // The lists go last, country before category, matching the reads in the Parcel
        // constructor.
        dest.writeStringList(this.country);
        dest.writeStringList(this.category);
    }

    public MusicEntity(Parcel in) {
        super(in);
        this.title = in.readString();
        this.author = in.readString();
        this.url = in.readString();
        this.country = in.createStringArrayList();
        this.category = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicEntity> CREATOR = new Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel source) {
            return new MusicEntity(source);
        }

        @Override
        public MusicEntity[] newArray(int size) {
            return new MusicEntity[size];
        }
    };
}
