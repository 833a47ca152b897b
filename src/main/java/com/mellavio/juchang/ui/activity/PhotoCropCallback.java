package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.image.picker.ImageCropper;

/**
 * Hands the cropped photo's path back to the caller under "path", or reports a cancel.
 */
class PhotoCropCallback implements ImageCropper.Listener {

    private final PhotoselectActivity activity;

    PhotoCropCallback(PhotoselectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageCropped(String path) {
        Intent data = new Intent();
        data.putExtra("path", path);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.setResult(PhotoselectActivity.RESULT_CANCELED);
        activity.finish();
    }
}
