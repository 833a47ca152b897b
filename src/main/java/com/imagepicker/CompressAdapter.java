/*
 * Hands each compressed output path from ImageCompressor to the picker's public listener, and
 * drops it when no listener is set.
 */
package com.imagepicker;

class CompressAdapter implements ImageCompressor.CompressListener {
    final ImagePicker picker;

    CompressAdapter(ImagePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onCompressed(String path) {
        Logger.log(ImagePicker.TAG, "compress image output: " + path);
        if (picker.listener != null) {
            picker.listener.onImageReady(path);
        }
    }
}
