/*
 * Wires a gallery picker, a camera picker and a compressor together through adapter callbacks, so
 * a chosen image ends at one Listener as a compressed path or as null. The host must forward
 * activity results, which go to both pickers, and permission results, which go only to the
 * gallery. It must also forward onCreate and onSaveInstanceState, which go only to the camera. A
 * picked path is compressed only when the file exists; otherwise the listener gets null.
 */
package com.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class ImagePicker {

  static final String TAG = ImagePicker.class.getSimpleName();

  private GalleryPicker galleryPicker;

  private CameraPicker cameraPicker;

  private ImageCompressor compressor;

  Listener listener;

  public ImagePicker(Context context) {
    galleryPicker = new GalleryPicker(context);
    galleryPicker.setCallback(new GalleryAdapter(this));

    cameraPicker = new CameraPicker();
    cameraPicker.setListener(new CameraAdapter(this));

    compressor = new ImageCompressor(context);
    compressor.setListener(new CompressAdapter(this));
  }

  public static void setDebugMode(boolean enabled) {
    Logger.enabled = enabled;
  }

  public void setCompressSize(int maxWidth, int maxHeight) {
    compressor.setCompressSize(maxWidth, maxHeight);
  }

  public void setCompressQuality(int quality) {
    compressor.setCompressQuality(quality);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    galleryPicker.onActivityResult(requestCode, resultCode, data);
    // Both pickers receive every result, and GalleryPicker ignores request codes other than its
    // own.
    cameraPicker.onActivityResult(requestCode, resultCode, data);
  }

  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    galleryPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  public void onCreate(Bundle savedInstanceState) {
    cameraPicker.onCreate(savedInstanceState);
  }

  public void onSaveInstanceState(Bundle outState) {
    cameraPicker.onSaveInstanceState(outState);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void pickFromGallery(Activity activity) {
    galleryPicker.pickImage(activity);
  }

  public void takePhoto(Activity activity) {
    cameraPicker.takePhoto(activity);
  }

  void handleImagePath(String path, boolean isCameraPath) {
    File file = new File(path);
    if (file.exists()) {
      // The flag tells the compressor whether the path came from the camera, and the output
      // arrives later through CompressAdapter.
      compressor.compress(path, isCameraPath);
    } else {
      if (listener != null) {
        // A missing file is reported as onImageReady(null) rather than onCancel, so listeners must
        // handle a null path.
        listener.onImageReady(null);
      }
    }
  }

  public interface Listener {

    void onImageReady(String path);

    void onCancel();

  }

  final void onCancelled() {
    if (listener != null) {
      listener.onCancel();
    }
  }

}
