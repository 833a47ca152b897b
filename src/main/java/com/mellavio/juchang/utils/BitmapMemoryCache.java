package com.mellavio.juchang.utils;

import com.mellavio.juchang.model.images.BitmapLruCache;

/**
 * In-memory Volley image cache: a BitmapLruCache that may take up to an eighth of the heap.
 */
public class BitmapMemoryCache extends BitmapLruCache {

    public BitmapMemoryCache() {
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }
}
