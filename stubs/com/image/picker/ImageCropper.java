/*
 * Stand-in for the image cropping library (not served here): a small working replacement that asks
 * the system's crop activity (com.android.camera.action.CROP) to crop a picture into a file and
 * hands that file's path to its listener.
 */
package com.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Crops a picture at a fixed aspect ratio and output size. The owning activity forwards its
 * onActivityResult and instance state here.
 */
public class ImageCropper {

    static final int REQUEST_CODE_CROP = 1795;

    private static final String STATE_OUTPUT_PATH = "ImageCropper.outputPath";

    private final Activity activity;
    private boolean enabled;
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX;
    private int outputY;
    private Listener listener;
    /** The file the crop activity writes into, while a crop is under way. */
    private String outputPath;

    public ImageCropper(Activity activity) {
        this.activity = activity;
    }

    /**
     * With cropping off, crop() hands the picture on as it is.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    public void setOutputSize(int width, int height) {
        outputX = width;
        outputY = height;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the system's crop activity on the picture at path; the result comes back through
     * onActivityResult.
     */
    public void crop(String path) {
        if (!enabled) {
            if (listener != null) {
                listener.onImageCropped(path);
            }
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File output = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        outputPath = output.getAbsolutePath();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * A finished crop whose file exists goes to onImageCropped; any other end of a crop to
     * onCancel. Other requests' results are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CROP) {
            return;
        }
        String path = outputPath;
        outputPath = null;
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && path != null && new File(path).exists()) {
            listener.onImageCropped(path);
        } else {
            listener.onCancel();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_OUTPUT_PATH, outputPath);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString(STATE_OUTPUT_PATH);
        }
    }

    /**
     * Gets the cropped picture's path, or hears that the crop was given up.
     */
    public interface Listener {
        void onImageCropped(String path);

        void onCancel();
    }
}
