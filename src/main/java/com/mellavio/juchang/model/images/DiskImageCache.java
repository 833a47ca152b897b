package com.mellavio.juchang.model.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Volley image cache kept as files in a folder of the app's cache dir, one compressed picture a
 * key. When the folder grows past cacheSize bytes, the least recently used files go first.
 */
public class DiskImageCache implements ImageLoader.ImageCache {

    private final String logTag = getClass().getSimpleName();

    private final File directory;
    private final long maxBytes;
    private final CompressFormat format;
    private final int quality;

    /**
     * uniqueName may be a path (the app passes its code path): every character other than a
     * letter, digit, dot or dash becomes '_' in the folder's name.
     */
    public DiskImageCache(Context context, String uniqueName, int cacheSize,
                          CompressFormat compressFormat, int quality) {
        this.directory = new File(context.getCacheDir(), uniqueName.replaceAll("[^A-Za-z0-9.-]", "_"));
        this.directory.mkdirs();
        this.maxBytes = cacheSize;
        this.format = compressFormat;
        this.quality = quality;
    }

    @Override
    public Bitmap getBitmap(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap;
        try {
            InputStream in = new FileInputStream(file);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null) {
            // marks it as recently used
            file.setLastModified(System.currentTimeMillis());
            Log.v(logTag, "Retrieved item from Disk Cache");
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        File file = fileFor(key);
        File temp = new File(directory, file.getName() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                return;
            }
            Log.v(logTag, "Added item to Disk Cache");
        } catch (IOException e) {
            temp.delete();
            Log.w(logTag, "Could not write " + key, e);
            return;
        }
        trimToSize();
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Keys are URLs or Volley's longer keys: the file is named by the key's MD5 in hex.
     */
    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
