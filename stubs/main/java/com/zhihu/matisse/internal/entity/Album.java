/*
 * Stands in for Album of the com.zhihu.matisse media picker (not served): one MediaStore bucket
 * shown in the picker's album list. Only what the app reads: its display name.
 */
package com.zhihu.matisse.internal.entity;

import android.content.Context;

public class Album {
    public final String id;
    public final String displayName;

    public Album(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getDisplayName(Context context) {
        return displayName;
    }
}
