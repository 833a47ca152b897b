package com.mellavio.juchang.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures shown behind a profile's header.
 */
public class BlurImageUtils {

    /**
     * Returns a blurred copy of bitmap: each pixel becomes the mean of the square of pixels
     * within radius of it (a box blur, run horizontally then vertically, three times over so
     * that it comes close to a Gaussian). The source bitmap is left as it is.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * One pass along rows (horizontal) or columns, from src into dst; edges repeat the border
     * pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius,
                                boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - radius, length), width, horizontal)];
                int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
