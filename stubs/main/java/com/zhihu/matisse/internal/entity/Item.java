/*
 * Stands in for Item of the com.zhihu.matisse media picker (a customised fork, not served): one
 * photo or video of the MediaStore. The fork adds count, how many times the item is picked (a
 * collage may use one photo for several pieces).
 */
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;

public class Item implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    /** Milliseconds; 0 for photos. */
    public final long duration;
    public int count;

    public Item(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri;
        if (MimeType.isImage(mimeType)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeType.isVideo(mimeType)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
        this.count = 1;
    }

    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
        count = source.readInt();
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    /** Picked once more. */
    public void increaseCount() {
        count++;
    }

    /** Picked once less; at 0 the item is no longer selected. */
    public void decreaseCount() {
        count--;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(count);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Item)) {
            return false;
        }
        Item other = (Item) obj;
        // count is a selection state, not part of the media item.
        return id == other.id
                && (mimeType != null && mimeType.equals(other.mimeType) || mimeType == null && other.mimeType == null)
                && (uri != null && uri.equals(other.uri) || uri == null && other.uri == null)
                && size == other.size
                && duration == other.duration;
    }

    @Override
    public int hashCode() {
        int result = Long.valueOf(id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        if (uri != null) {
            result = 31 * result + uri.hashCode();
        }
        result = 31 * result + Long.valueOf(size).hashCode();
        result = 31 * result + Long.valueOf(duration).hashCode();
        return result;
    }
}
