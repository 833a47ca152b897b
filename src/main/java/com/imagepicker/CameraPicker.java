package com.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the camera app for a photo, written to a file of this app, and reports that file's path.
 * The path survives the activity's recreation through onSaveInstanceState / onCreate.
 */
class CameraPicker {

    /**
     * Next to GalleryPicker's 1793; must not clash with the host activity's other codes.
     */
    private static final int REQUEST_CODE_CAMERA = 1794;
    private static final String KEY_PHOTO_PATH = "com.imagepicker.CameraPicker.photoPath";

    private CameraListener listener;

    /**
     * The file the camera was asked to write; null while no capture is pending.
     */
    private String photoPath;

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    public void takePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        File photo = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Acts only on its own request code: OK reports the photo's path, anything else cancels and
     * removes the unfinished file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        String path = photoPath;
        photoPath = null;
        if (resultCode == Activity.RESULT_OK && path != null) {
            if (listener != null) {
                listener.onImageSelected(path);
            }
        } else {
            if (path != null) {
                new File(path).delete();
            }
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_PHOTO_PATH, photoPath);
    }

    public interface CameraListener {

        void onImageSelected(String path);

        void onCancel();

    }
}
