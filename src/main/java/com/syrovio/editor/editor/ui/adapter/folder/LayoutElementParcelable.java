/*
 * Carries a folder-list entry built on FileItem and makes it parcelable, adding a title, size,
 * extra text, modification date and hidden and directory flags. writeToParcel and the Parcel
 * constructor must stay in step field by field, with each boolean sent as an int of 1 or 0. The
 * list constructors fill only some of the fields, so size and extra keep their defaults of 0 and
 * null.
 */
package com.syrovio.editor.editor.ui.adapter.folder;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.folder.FileItem;

public class LayoutElementParcelable extends FileItem implements Parcelable{
    public final String title;
    public long size;
    public String extra;
    public long modifiedDate;
    public final boolean hidden;
    public boolean isDirectory;

    public static final Creator<LayoutElementParcelable> CREATOR = new Creator<LayoutElementParcelable>() {
        @Override
        public LayoutElementParcelable createFromParcel(Parcel in) {
            return new LayoutElementParcelable(in);
        }

        @Override
        public LayoutElementParcelable[] newArray(int size) {
            return new LayoutElementParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this exact order: title, path, checked, size,
        // extra, modifiedDate, hidden, isDirectory.
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(checked ? 1 : 0);
        dest.writeLong(this.size);
        dest.writeString(extra);
        dest.writeLong(this.modifiedDate);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeInt(isDirectory ? 1 : 0);
    }

    /**
     * Delegates with parent set to false, so entries made this way always have hidden set to
     * false.
     */
    public LayoutElementParcelable(Context context, String fullPath, String size, long count, boolean isFolder, String spannable, boolean background) {
        this(context, false, fullPath, size, count, isFolder, spannable, background);
    }

    /**
     * Fields are filled from the arguments as written: title and name from fullPath, path from the
     * size string, modifiedDate from count, hidden from parent, and both checked and isDirectory
     * from background.
     */
    public LayoutElementParcelable(Context context, boolean parent, String fullPath, String size, long count, boolean isFolder, String spannable, boolean background) {
        this.title = fullPath;
        this.name = fullPath;
        this.path = size;
        this.modifiedDate = count;
        this.checked = background;
        // FileListTask passes the entry's directory flag last.
        this.isDirectory = background;
        this.hidden = parent;
    }

    public LayoutElementParcelable(Parcel in) {
        title = in.readString();
        path = in.readString();
        // The flag is held in a local because checked is assigned after size is read, but the int
        // still has to be consumed at the position where it was written.
        int checkedFlag = in.readInt();
        this.size = in.readLong();
        this.checked = checkedFlag != 0;
        this.extra = in.readString();
        this.modifiedDate = in.readLong();
        this.hidden = in.readInt() != 0;
        this.isDirectory = in.readInt() != 0;
    }

    @Override
    public String toString() {
        return title + "\n" + path;
    }
}
