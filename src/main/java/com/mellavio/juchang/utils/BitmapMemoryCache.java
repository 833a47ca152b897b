package com.mellavio.juchang.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory Volley image cache: an LRU of bitmaps that may take up to an eighth of the heap,
 * counted in bytes.
 */
public class BitmapMemoryCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public BitmapMemoryCache() {
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
