/*
 * Runs synchronously on the caller's thread. compress makes two decode passes over the file, one
 * for its bounds and one sampled, then scales the picture into maxWidth by maxHeight, turns camera
 * photos upright and writes a JPEG. It then calls the listener, if one is set, once with the new
 * path or null. The setters only store fields, so they affect later compress calls; until they are
 * used, the bounds are 1080 by 1080 and the quality is 80. Each intermediate bitmap is recycled as
 * soon as its successor exists.
 */
package com.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks a picked picture to fit within the compress size and writes it as a JPEG of the
 * compress quality into the cache dir. The result's path, or null when the picture cannot be
 * read or written, goes to the listener.
 */
class ImageCompressor {

    private final Context context;
    private CompressListener listener;
    private int maxWidth = 1080;
    private int maxHeight = 1080;
    private int quality = 80;

    ImageCompressor(Context context) {
        this.context = context;
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    public void setCompressSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setCompressQuality(int quality) {
        this.quality = quality;
    }

    /**
     * A camera photo is turned upright by its EXIF orientation, and its original file, the
     * camera picker's own, is removed once compressed. Pictures from the gallery are left where
     * they are.
     */
    public void compress(String path, boolean isCameraPath) {
        String output = null;
        Bitmap bitmap = decodeScaled(path);
        if (bitmap != null) {
            if (isCameraPath) {
                bitmap = rotateUpright(bitmap, path);
            }
            output = write(bitmap);
            // Recycled once written, because only the path leaves this method.
            bitmap.recycle();
            // The camera file is deleted only after a successful write, so a failed write leaves
            // the photo on disk while the listener gets null.
            if (isCameraPath && output != null) {
                new File(path).delete();
            }
        }
        if (listener != null) {
            listener.onCompressed(output);
        }
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers the bounds, then scales
     * down to fit them exactly, keeping the aspect ratio. Pictures already inside are kept.
     */
    private Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the header to fill outWidth and outHeight; a file that cannot
        // be opened or is not an image leaves them unset or negative, and the method returns null.
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while the next halving still stays at or above both bounds. For example, 4000 by
        // 3000 into 1080 by 1080: halving to 2000 by 1500 passes but 1000 by 750 fails, so sample
        // is 2 and the decode is about 2000 by 1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = decode(path, options);
        if (decoded == null) {
            return null;
        }
        // Capped at 1 so nothing is enlarged; continuing the example, min(1080/2000, 1080/1500) is
        // 0.54, which gives 1080 by 810.
        float scale = Math.min(1f, Math.min((float) maxWidth / decoded.getWidth(),
                (float) maxHeight / decoded.getHeight()));
        if (scale >= 1f) {
            return decoded;
        }
        // Math.max keeps a very thin picture from rounding a side down to zero pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        // createScaledBitmap may return the same instance, which must not be recycled.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap rotateUpright(Bitmap bitmap, String path) {
        int degrees;
        try {
            // The orientation is read from the file because the decoded bitmap carries no EXIF; a
            // missing tag counts as normal, and mirrored orientations fall to the default, so the
            // bitmap is left as it is.
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private String write(Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // A false return means the encoder failed, so the partial file is removed and null
                // is reported.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    file.delete();
                    return null;
                }
            } finally {
                out.close();
            }
            Logger.log(ImagePicker.TAG, "compressed to " + file.length() + " bytes");
            return file.getPath();
        } catch (IOException e) {
            Logger.log(ImagePicker.TAG, "cannot write " + file + ": " + e);
            file.delete();
            return null;
        }
    }

    public interface CompressListener {

        void onCompressed(String path);

    }
}
