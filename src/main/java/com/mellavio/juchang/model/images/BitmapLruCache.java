/*
 * Byte-bounded least-recently-used bitmap cache that Volley's ImageLoader reads and fills through
 * getBitmap and putBitmap.
 */
package com.mellavio.juchang.model.images;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private final String logTag = getClass().getSimpleName();

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The size is in bytes, so maxSize is a byte budget; e.g. a 100×100 ARGB_8888 bitmap has
        // 400 bytes per row, giving 40,000.
        return value.getRowBytes() * value.getHeight();
    }


    @Override
    public Bitmap getBitmap(String key) {
        Log.v(logTag, "Retrieved item from Mem Cache");
        return get(key);
    }


    @Override
    public void putBitmap(String key, Bitmap value) {
        Log.v(logTag, "Added item to Mem Cache");
        put(key, value);
    }
}
