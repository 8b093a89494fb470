/*
 * A downloadable font resource that adds a url and a title to the base fields. Its Typeface is
 * loaded lazily through FontUtils and cached in a transient field. Parceling appends url and title
 * after the base fields.
 */
package com.syrovio.editor.editor.database.entity.resource;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import app.editor.util.FontUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontEntity extends BaseResource implements Parcelable {

    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;
    /**
     * Being transient, this field is skipped by Gson and is not parceled, so a copy rebuilt from a
     * Parcel reloads the Typeface on its first getTypeface call.
     */
    @Expose
    public transient Typeface typeface;

    public FontEntity() {
    }

    public Typeface getTypeface() {
        // Caches only a non-null result; if loadTypeface returns null, the next call tries to load
        // again.
        if (typeface == null) {
            typeface = FontUtils.loadTypeface(this);
        }
        return typeface;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.title);
    }

    public FontEntity(Parcel in) {
        super(in);
        this.url = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel source) {
            return new FontEntity(source);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };
}
