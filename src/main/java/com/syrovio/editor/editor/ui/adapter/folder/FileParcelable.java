/*
 * Holds one file entry (path, display name, modification date and directory flag) so it can be
 * passed through Android Parcels. writeToParcel and the Parcel constructor must keep the same
 * field order: path, name, date, then the directory flag as one byte. Equality and hashing use the
 * path alone, so two entries with the same path but different names or dates are equal.
 */
package com.syrovio.editor.editor.ui.adapter.folder;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileParcelable implements Parcelable {
    public String path; //full path of this file

    public String name; //name of this file

    public boolean directory;
    public long date;

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<FileParcelable> CREATOR = new Creator<FileParcelable>() {
        public FileParcelable createFromParcel(Parcel in) {
            return new FileParcelable(in);
        }

        public FileParcelable[] newArray(int size) {
            return new FileParcelable[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(date);
        dest.writeByte((byte) (directory?1:0));
    }

    /**
     * Only the path is set here; name stays null until setName is called, date is 0 and directory
     * is false.
     */
    public FileParcelable(String files) {
        path = files;
    }

    public FileParcelable(Parcel in) {
        path = in.readString();
        name = in.readString();
        date = in.readLong();
        directory = in.readByte() != 0;
    }

    public FileParcelable(String path, long date, boolean isFolder) {
        this.date = date;
        this.directory = isFolder;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares paths only; if this entry's path is null this throws NullPointerException, and
        // so does hashCode.
        return obj != null && obj instanceof FileParcelable ? this.path.equals(((FileParcelable)obj).path) : false;
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public String toString() {
        return "FileParcelable, path=["+ this.path +"], name=["+ this.name +"], date=["+ this.date +"]";
    }

    public long getDate() {
        return this.date;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns null when the path has no parent part: "a.txt" gives null, while "/sdcard/a.txt"
     * gives "/sdcard".
     */
    public String getParent() {
        return (new File(this.path)).getParent();
    }
}
