package com.mellavio.juchang.ui.activity;

import com.imagepicker.ImagePicker;

/**
 * Takes the picked and compressed photo on to the cropper. A lost file or a cancelled pick ends
 * the screen with a cancel.
 */
class PhotoselectCallback implements ImagePicker.Listener {

    private final PhotoselectActivity activity;

    PhotoselectCallback(PhotoselectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageReady(String path) {
        if (path != null) {
            activity.imageCropper.crop(path);
        } else {
            onCancel();
        }
    }

    @Override
    public void onCancel() {
        activity.setResult(PhotoselectActivity.RESULT_CANCELED);
        activity.finish();
    }
}
