/*
 * Caches card views in an LruCache keyed by widget id. Each entry counts as 1 toward maxSize, so
 * the least recently used view is evicted once more than maxSize views are kept.
 */
package com.zentelin.hiboard;

import android.util.LruCache;
import android.view.View;

/**
 * Keeps the views of the last maxSize widgets, by id, so a rebind reuses them.
 */
public class ViewCacheFactory extends LruCache<Integer, View> {

    public ViewCacheFactory(int maxSize) {
        super(maxSize);
    }

    public void keepViewCache(int id, View view) {
        put(id, view);
    }

    public View getExistView(int id) {
        return get(id);
    }

    public void recycleViewCache(int id) {
        remove(id);
    }
}
