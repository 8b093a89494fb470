/*
 * Stands in for a listener of the com.zhihu.matisse media picker fork (not served): told which
 * item the user tapped (used by the video picker to open the item for editing).
 */
package com.zhihu.matisse.listener;

import com.zhihu.matisse.internal.entity.Item;

public interface OnItemClickListener {
    void onItemClick(Item item);
}
