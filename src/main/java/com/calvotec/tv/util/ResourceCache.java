package com.calvotec.tv.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Remembers the children found by id under one view; a different view starts the cache afresh.
 */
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
