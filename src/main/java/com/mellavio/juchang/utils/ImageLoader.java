package com.mellavio.juchang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.model.images.ImageCacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley image loader of the app. The static calls go through the app-wide image cache that
 * MellavioApplication sets up in ImageCacheManager.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        super(queue, cache);
    }

    /**
     * Shows placeholder in view, then the picture at url once it has loaded; the placeholder
     * stays when the url is empty or fails. Call on the main thread.
     */
    public static void load(ImageView view, String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        ImageCacheManager.getInstance().requestImage(url,
                getImageListener(view, placeholder, placeholder));
    }

    /**
     * Fetches a video's cover into the app's image cache, so that it shows at once later, and
     * returns it (null if it cannot be had). Blocks: call off the main thread.
     */
    public static Bitmap loadCover(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImageCacheManager cacheManager = ImageCacheManager.getInstance();
        Bitmap cover = cacheManager.getBitmap(url);
        if (cover != null) {
            return cover;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                cover = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            CommonUtils.logDebug("loadCover failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (cover != null) {
            cacheManager.putBitmap(url, cover);
        }
        return cover;
    }
}
