/*
 * Lets the user choose a JPEG through the system content picker, asking first for storage read
 * permission on API 16 and up when it is missing. pickImage either launches the picker or requests
 * the permission. The host must forward onRequestPermissionsResult, which launches the picker on a
 * grant and reports a cancel otherwise. It must also forward onActivityResult, which turns the
 * returned URI into a file path for the listener. The activity that asked for permission is held
 * weakly between those two calls.
 */
package com.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

class GalleryPicker {

  /**
   * onActivityResult acts only on results carrying this code and ignores every other code.
   */
  private static final int REQUEST_CODE_GALLERY = 1793;
  /**
   * onRequestPermissionsResult reacts only to this code.
   */
  private static final int REQUEST_CODE_PERMISSION = 0x11;

  private Context context;

  private GalleryListener listener;

  /**
   * Weak so a pending permission dialog does not keep the activity alive; set only when a request
   * is made. A picker built anew with its recreated activity has none and uses that activity.
   */
  private WeakReference<Activity> activityRef;

  public GalleryPicker(Context context) {
    this.context = context;
  }

  public void setCallback(GalleryListener listener) {
    this.listener = listener;
  }

  public void pickImage(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      int permissionStatus = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
      if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
        activityRef = new WeakReference<>(activity);
        ActivityCompat.requestPermissions(activity,
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
            REQUEST_CODE_PERMISSION);
      } else {
        launchGallery(activity);
      }
    } else {
      launchGallery(activity);
    }
  }

  private void launchGallery(Activity activity) {
    activity.startActivityForResult(createGalleryIntent(), REQUEST_CODE_GALLERY);
  }

  private Intent createGalleryIntent() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // The MIME filter means only JPEG content is offered to the user.
    intent.setType("image/jpeg");
    return intent;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A canceled or foreign result falls through silently, so backing out of the gallery does not
    // reach listener.onCancel.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_GALLERY) {
      Uri uri = data.getData();
      String path = UriUtils.getPath(context, uri);
      if (listener != null) {
        listener.onImageSelected(path);
      }
    }
  }

  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_PERMISSION: {
        // an interrupted request delivers empty results and counts as a cancellation
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Prefers the activity saved by pickImage; without a saved request it falls back to the
          // construction context, but only when that context is an activity.
          Activity activity = activityRef != null ? activityRef.get()
              : context instanceof Activity ? (Activity) context : null;
          // If the activity has been collected, the grant is dropped without launching the picker
          // or notifying the listener.
          if (activity != null) {
            launchGallery(activity);
          }
        } else {
          if (listener != null) {
            listener.onCancel();
          }
        }
      }
      break;
    }
  }

  public interface GalleryListener {

    void onImageSelected(String path);

    void onCancel();

  }

}
