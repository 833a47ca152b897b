/*
 * Forwards camera results to the picker: a captured path goes through handleImagePath flagged as a
 * camera path, and a cancel becomes onCancelled.
 */
package com.imagepicker;

class CameraAdapter implements CameraPicker.CameraListener {
    final ImagePicker picker;

    CameraAdapter(ImagePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onImageSelected(String path) {
        Logger.log(ImagePicker.TAG, "select image from camera: " + path);
        picker.handleImagePath(path, true);
    }

    @Override
    public void onCancel() {
        picker.onCancelled();
    }
}
