/*
 * Stands in for OnSelectedListener of the com.zhihu.matisse media picker (a customised fork, not
 * served). The fork tells, besides the whole selection, which item changed, at which index, and
 * whether it was selected or deselected.
 */
package com.zhihu.matisse.listener;

import android.net.Uri;

import com.zhihu.matisse.internal.entity.Item;

import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList, int index, boolean selected, Item item);
}
