/*
 * Process-wide holder of one image cache and a Volley ImageLoader built over it. getInstance
 * lazily creates the single instance, and init must then run before any other call: it chooses a
 * disk or memory cache and wires the loader to the shared request queue. getBitmap and putBitmap
 * work on the cache directly, keyed by a hash of the URL. requestImage goes through the loader,
 * which fetches over the network and stores its results in the same cache.
 */
package com.mellavio.juchang.model.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;
import com.mellavio.juchang.model.VolleyManager;

public class ImageCacheManager {

    public enum CacheType {
        DISK, MEMORY
    };

    private static ImageCacheManager instance;
    private ImageLoader.ImageCache imageCache;
    private ImageLoader imageLoader;

    public static ImageCacheManager getInstance() {
        if (instance == null)
            instance = new ImageCacheManager();
        return instance;
    }

    public void init(Context context, String uniqueName, int cacheSize,
                     Bitmap.CompressFormat compressformat, int quality, CacheType type) {
        switch(type){
            case DISK:
                imageCache =
                        new DiskImageCache(context, uniqueName, cacheSize, compressformat, quality);
                break;
            case MEMORY:
                imageCache = new BitmapLruCache(cacheSize);
            default:
                imageCache = new BitmapLruCache(cacheSize);
        }
        imageLoader = new ImageLoader(VolleyManager.getRequestQueue(), imageCache);
    }

    public Bitmap getBitmap(String url) {
        try {
            // A null imageCache means init has not run; the NullPointerException that results is
            // reported as an IllegalStateException.
            return imageCache.getBitmap(cacheKeyFor(url));
        } catch (NullPointerException e) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void putBitmap(String url, Bitmap bitmap) {
        try {
            imageCache.putBitmap(cacheKeyFor(url), bitmap);
        } catch (NullPointerException e) {
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    public void requestImage(String url, ImageLoader.ImageListener listener) {
        imageLoader.get(url, listener);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    private String cacheKeyFor(String url) {
        // The key is the decimal form of the URL's hashCode; e.g. "a" maps to "97".
        return String.valueOf(url.hashCode());
    }

}
