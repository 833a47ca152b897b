/*
 * Forwards gallery results to the picker: a selected path goes through handleImagePath flagged as
 * not from the camera, and a cancel becomes onCancelled.
 */
package com.imagepicker;

class GalleryAdapter implements GalleryPicker.GalleryListener {
    final ImagePicker picker;

    GalleryAdapter(ImagePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onImageSelected(String path) {
        Logger.log(ImagePicker.TAG, "select image from sdcard: " + path);
        picker.handleImagePath(path, false);
    }

    @Override
    public void onCancel() {
        picker.onCancelled();
    }
}
