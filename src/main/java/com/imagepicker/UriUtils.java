package com.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri that a picker hands back into a file path that can be opened.
 */
class UriUtils {

    /**
     * A file Uri gives its path; a content Uri gives the media store's file when it can be read,
     * otherwise its content is copied into a file of the cache dir. Null when none of that works.
     */
    static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = queryDataColumn(context, uri);
            if (path != null && new File(path).canRead()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (RuntimeException e) {
            Logger.log(ImagePicker.TAG, "no data column for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            Logger.log(ImagePicker.TAG, "cannot copy " + uri + ": " + e);
            file.delete();
            return null;
        }
    }
}
