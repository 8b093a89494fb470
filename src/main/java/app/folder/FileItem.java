/*
 * Holds a file entry's optional name, its path and a checked flag. It sorts by the name it would
 * display. getDisplayName falls back to the last path segment only when no name is set.
 */
package app.folder;

import android.text.TextUtils;

import java.io.File;

public class FileItem implements Cloneable, Comparable<FileItem> {
    public String name;
    public String path;
    public boolean checked = false;

    /**
     * Orders by getDisplayName with String.compareTo, which is case-sensitive, so "Zed" sorts
     * before "apple".
     */
    @Override
    public int compareTo(FileItem file) {
        return getDisplayName().compareTo(file.getDisplayName());
    }

    /**
     * Returns name when it is non-empty. Otherwise it returns the file name from path, but only if
     * that file exists on disk. Failing both, it returns an empty string.
     */
    public String getDisplayName() {
        String displayName = "";
        if (!TextUtils.isEmpty(name)) {
            displayName = name;
        } else {
            File file = new File(path);
            if (file.exists()) {
                displayName = file.getName();
            }
        }

        return displayName;
    }

    public String getPath() {
        return path;
    }

    /**
     * super.clone makes a shallow copy, so the copy shares the same String references; the caught
     * branch leaves the result null.
     */
    @Override
    public FileItem clone() {

        FileItem file = null;
        try {
            file = (FileItem) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return file;
    }

}
