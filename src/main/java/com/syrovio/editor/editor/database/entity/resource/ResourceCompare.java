/*
 * Orders resources by ascending sortId; for example, sortId 2 sorts before 5.
 */
package com.syrovio.editor.editor.database.entity.resource;

import java.util.Comparator;

public class ResourceCompare<T extends BaseResource> implements Comparator<T> {

    @Override
    public int compare(T o1, T o2) {
        return Long.compare(o1.sortId, o2.sortId);
    }
}
