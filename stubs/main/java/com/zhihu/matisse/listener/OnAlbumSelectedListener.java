/*
 * Stands in for a listener of the com.zhihu.matisse media picker fork (not served): told which
 * album the user opened.
 */
package com.zhihu.matisse.listener;

import com.zhihu.matisse.internal.entity.Album;

public interface OnAlbumSelectedListener {
    void onAlbumSelected(Album album);
}
