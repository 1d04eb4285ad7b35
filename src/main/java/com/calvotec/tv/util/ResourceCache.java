/*
 * Caches child views found by id under one parent at a time; asking with a different parent view
 * clears every cached entry before the lookup.
 */
package com.calvotec.tv.util;

import android.util.SparseArray;
import android.view.View;

public class ResourceCache {
    private final SparseArray<View> cache = new SparseArray<>();
    private View parent;

    public View getViewById(View view, int resId) {
        if (parent != view) {
            cache.clear();
            parent = view;
        }
        View child = cache.get(resId);
        if (child == null) {
            child = view.findViewById(resId);
            cache.put(resId, child);
        }
        return child;
    }
}
