/*
 * Stands in for Album of the com.zhihu.matisse media picker (not served): one MediaStore bucket
 * shown in the picker's album list. Only what the app reads: its display name.
 */
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.net.Uri;

public class Album {
    public final String id;
    public final Uri coverUri;
    public final String displayName;
    public final long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    public String getDisplayName(Context context) {
        return displayName;
    }
}
