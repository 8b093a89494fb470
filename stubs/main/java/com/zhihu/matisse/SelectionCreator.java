/*
 * Stands in for SelectionCreator of the com.zhihu.matisse media picker (a customised fork, not
 * served): collects the options of one selection and starts the picker screen with them. Only the
 * options the app sets; the fork's extra ones are minSelectable, showGuide, collageMode,
 * videoEditMode, the preselected items of forResult and the album, item-click and 5-argument
 * selection listeners.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.listener.OnAlbumSelectedListener;
import com.zhihu.matisse.listener.OnItemClickListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec = new SelectionSpec();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec.mimeTypeSet = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        spec.showSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator showPreview(boolean showPreview) {
        spec.showPreview = showPreview;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator minSelectable(int minSelectable) {
        spec.minSelectable = minSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Shows the gallery guide on the picker screen. */
    public SelectionCreator showGuide(boolean showGuide) {
        spec.showGuide = showGuide;
        return this;
    }

    /** Collage picking: one photo may be picked several times (Item count). */
    public SelectionCreator collageMode(boolean collageMode) {
        spec.collageMode = collageMode;
        return this;
    }

    /** Video picking for the editor: a tap on an item opens it (see setOnItemClickListener). */
    public SelectionCreator videoEditMode(boolean videoEditMode) {
        spec.videoEditMode = videoEditMode;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator setOnAlbumSelectedListener(OnAlbumSelectedListener listener) {
        spec.onAlbumSelectedListener = listener;
        return this;
    }

    public SelectionCreator setOnItemClickListener(OnItemClickListener listener) {
        spec.onItemClickListener = listener;
        return this;
    }

    public void forResult(int requestCode) {
        forResult(requestCode, null);
    }

    /** Starts the picker with the given items already selected. */
    public void forResult(int requestCode, List<Item> selectedItems) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        spec.selectedItems = selectedItems == null ? new ArrayList<>() : new ArrayList<>(selectedItems);
        SelectionSpec.setInstance(spec);
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_SELECTION_SPEC, spec.toBundle());
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
