/*
 * Stands in for SelectionSpec of the com.zhihu.matisse media picker (a customised fork, not
 * served): the options of one selection. The plain values travel to the picker screen as a Bundle
 * extra; the engine and the listeners, which can't, are reached through getInstance().
 */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnAlbumSelectedListener;
import com.zhihu.matisse.listener.OnItemClickListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet = MimeType.ofAll();
    public boolean mediaTypeExclusive = true;
    public boolean countable;
    public boolean showSingleMediaType;
    public boolean showPreview = true;
    public int maxSelectable = 1;
    public int minSelectable = 1;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public boolean showGuide;
    public boolean collageMode;
    public boolean videoEditMode;
    public ArrayList<Item> selectedItems = new ArrayList<>();
    public ImageEngine imageEngine;
    public OnSelectedListener onSelectedListener;
    public OnAlbumSelectedListener onAlbumSelectedListener;
    public OnItemClickListener onItemClickListener;

    /** The spec of the selection started last. */
    public static SelectionSpec getInstance() {
        return instance;
    }

    public static void setInstance(SelectionSpec spec) {
        instance = spec;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypeSet) {
            types.add(type.name());
        }
        b.putStringArrayList("mime_types", types);
        b.putBoolean("media_type_exclusive", mediaTypeExclusive);
        b.putBoolean("countable", countable);
        b.putBoolean("show_single_media_type", showSingleMediaType);
        b.putBoolean("show_preview", showPreview);
        b.putInt("max_selectable", maxSelectable);
        b.putInt("min_selectable", minSelectable);
        b.putInt("orientation", orientation);
        b.putFloat("thumbnail_scale", thumbnailScale);
        b.putBoolean("show_guide", showGuide);
        b.putBoolean("collage_mode", collageMode);
        b.putBoolean("video_edit_mode", videoEditMode);
        b.putParcelableArrayList("selected_items", selectedItems);
        return b;
    }

    /** The spec written by toBundle; engine and listeners come from the current instance. */
    public static SelectionSpec fromBundle(Bundle b) {
        SelectionSpec spec = new SelectionSpec();
        Set<MimeType> types = EnumSet.noneOf(MimeType.class);
        for (String name : b.getStringArrayList("mime_types")) {
            types.add(MimeType.valueOf(name));
        }
        spec.mimeTypeSet = types;
        spec.mediaTypeExclusive = b.getBoolean("media_type_exclusive");
        spec.countable = b.getBoolean("countable");
        spec.showSingleMediaType = b.getBoolean("show_single_media_type");
        spec.showPreview = b.getBoolean("show_preview");
        spec.maxSelectable = b.getInt("max_selectable");
        spec.minSelectable = b.getInt("min_selectable");
        spec.orientation = b.getInt("orientation");
        spec.thumbnailScale = b.getFloat("thumbnail_scale");
        spec.showGuide = b.getBoolean("show_guide");
        spec.collageMode = b.getBoolean("collage_mode");
        spec.videoEditMode = b.getBoolean("video_edit_mode");
        spec.selectedItems = b.getParcelableArrayList("selected_items");
        spec.imageEngine = instance.imageEngine;
        spec.onSelectedListener = instance.onSelectedListener;
        spec.onAlbumSelectedListener = instance.onAlbumSelectedListener;
        spec.onItemClickListener = instance.onItemClickListener;
        return spec;
    }
}
