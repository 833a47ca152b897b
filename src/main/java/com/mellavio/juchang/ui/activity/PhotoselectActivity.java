/*
 * Popup screen that lets the user take a photo or pick one from the gallery and then crop it,
 * using ImagePicker and ImageCropper. onCreate reads the isBackgournd extra, binds views and click
 * listeners, and then configures the picker's compression and the cropper. The cropper's aspect
 * ratio and output size depend on that flag. Activity results, permission results and
 * instance-state save and restore are all forwarded to the helpers, which report back through
 * PhotoselectCallback and PhotoCropCallback.
 */
package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.image.picker.ImageCropper;
import com.imagepicker.ImagePicker;
import com.mellavio.juchang.R;
import com.umeng.analytics.MobclickAgent;

public class PhotoselectActivity extends Activity implements View.OnClickListener {

	// the result code that is sent back when the photo journey is interrupted
	// or canceled
	public static final int RESULT_CANCELED = 8193;
	public static final int REQUEST_TAKE_PHOTO = 8194;
	public static final int REQUEST_PICK_PHOTO = 8195;
	public static final int REQUEST_CROP = 8196;

	private Uri photoUri;
	private ImagePicker photoPicker;
	ImageCropper imageCropper;
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	private LinearLayout popLayout;
	private static Uri cameraUri;
	private static Uri cropUri;
	/**
	 * True selects the wide 16:9 crop; false selects the 100:99 crop with square output.
	 */
	private boolean isBackground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselect);

		Intent intent = getIntent();
		// The key is spelled isBackgournd. A sender that uses any other key leaves the flag at
		// false.
		isBackground = intent.getBooleanExtra("isBackgournd", false);

		// findViews must come before bindListeners, which dereferences the views. initPickers runs
		// last so that it sees isBackground.
		findViews();
		bindListeners();
		initPickers();
	}

	/**
	 * @Description: 初始化图片拾取
	 */
	private void initPickers() {
		photoPicker = new ImagePicker(this);
		photoPicker.setCompressQuality(80);
		photoPicker.setCompressSize(1080, 720);
		photoPicker.setListener(new PhotoselectCallback(this));

		imageCropper = new ImageCropper(PhotoselectActivity.this);
		imageCropper.setEnabled(true);
		// 800 by 450 matches 16:9 exactly (800 / 16 = 50 = 450 / 9). The other branch pairs a
		// 100:99 ratio with a 400 by 400 output.
		if (isBackground) {
			imageCropper.setAspectRatio(16, 9);
			imageCropper.setOutputSize(800, 450);
		} else {
			imageCropper.setAspectRatio(100, 99);
			imageCropper.setOutputSize(400, 400);
		}

		imageCropper.setListener(new PhotoCropCallback(this));
	}

	/**
	 * @Description: 绑定监听
	 */
	private void bindListeners() {
		popLayout.setOnClickListener(new PhotoselectCloseListener(this));
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
	}

	private void findViews() {
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
	}

	/**
	 * Any touch not consumed by a child view closes the popup. RESULT_CANCELED here is this
	 * class's own 8193, which hides Activity.RESULT_CANCELED (0), so callers must compare against
	 * PhotoselectActivity.RESULT_CANCELED.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setResult(RESULT_CANCELED);
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			photoPicker.takePhoto(this);
			break;
		case R.id.btn_pick_photo:
			photoPicker.pickFromGallery(this);
			break;
		// Cancel finishes without calling setResult, so the caller gets the default Activity
		// result code, not the 8193 sent by onTouchEvent.
		case R.id.btn_cancel:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are not filtered by request code here. Every result goes to the picker first and
		// then to the cropper.
		photoPicker.onActivityResult(requestCode, resultCode, data);
		imageCropper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the picker receives permission results; the cropper is not passed them.
		photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both helpers write into the same Bundle, which onRestoreInstanceState hands back to them
		// after a recreation.
		photoPicker.onSaveInstanceState(outState);
		imageCropper.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// onRestoreInstanceState runs after onCreate, so both helpers already exist. The picker
		// restores through its onCreate method, and the cropper through a dedicated restore call.
		photoPicker.onCreate(savedInstanceState);
		imageCropper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(PhotoselectActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(PhotoselectActivity.this);
	}
}
