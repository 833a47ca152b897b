/*
 * The profile edit screen fills two text fields and two images from the Liver passed in. A tap in
 * either field shows the save button; save posts both fields, and the answer goes to
 * UserInfoSaveCallback or UserInfoErrorCallback. A tap on the avatar or background row records
 * which one in the static isBackground, then opens PhotoselectActivity for a result. A returned
 * path goes as message 1 to avatarHandler, which then does the uploading.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.ImageLoader;
import com.mellavio.juchang.utils.JuchangApi;

/**
 * Edits the signed-in user's profile passed in "userBean": nickname and description are saved
 * with the title's save button; the avatar and the background are picked in PhotoselectActivity
 * and uploaded by UserInfoAvatarHandler.
 */
public class UserInfoEditActivity extends Activity implements View.OnClickListener {
    /**
     * 0x1002 is 4098. onActivityResult acts only on this request code and ignores any other.
     */
    private static final int REQUEST_PHOTO = 0x1002;

    /**
     * Which picture the running pick is for: true for the background, false for the avatar.
     */
    static boolean isBackground = false;

    /**
     * Created in onCreate and handed out by UserInfoEditRequestSource for the save request.
     */
    RequestQueue requestQueue;
    ImageView profileImageView;
    ImageView backgroundImageView;
    EditText nicknameEdit;
    EditText descriptionEdit;
    TextView saveButton;
    private ImageView backButton;
    private Liver userBean;

    /**
     * Built on the main thread with the activity, so the upload messages it receives run there.
     */
    private Handler avatarHandler = new UserInfoAvatarHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        requestQueue = Volley.newRequestQueue(this, 100 * 1024);
        // The extra must be present: userBean is used right away below to fill the fields.
        userBean = (Liver) getIntent().getSerializableExtra("userBean");

        backButton = (ImageView) findViewById(R.id.iv_title_signup_back_button);
        saveButton = (TextView) findViewById(R.id.tv_title_signup);
        profileImageView = (ImageView) findViewById(R.id.iv_setting_edit_user_profile);
        backgroundImageView = (ImageView) findViewById(R.id.iv_setting_edit_user_background);
        nicknameEdit = (EditText) findViewById(R.id.et_setting_edit_user_nickname);
        descriptionEdit = (EditText) findViewById(R.id.et_setting_edit_user_description);

        nicknameEdit.setText(userBean.getNickname());
        descriptionEdit.setText(userBean.getDescription());
        ImageLoader.load(profileImageView, userBean.getAvatar(), R.drawable.profile_icon);
        ImageLoader.load(backgroundImageView, userBean.getBackground(), R.drawable.image_1);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nicknameEdit.setOnClickListener(this);
        descriptionEdit.setOnClickListener(this);
        findViewById(R.id.rl_setting_edit_user_profile).setOnClickListener(this);
        findViewById(R.id.rl_setting_edit_user_background).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_signup_back_button:
                finish();
                break;
            case R.id.et_setting_edit_user_nickname:
            case R.id.et_setting_edit_user_description:
                // Editing shows the cursor and the save button, which a save hides again.
                ((EditText) v).setCursorVisible(true);
                saveButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_title_signup:
                // The current text of both fields is sent as two form pairs, whether or not it has
                // changed.
                JuchangApi.requestPost(new UserInfoEditRequestSource(this), JuchangApi.getSelfInfoUrl(),
                        new UserInfoSaveCallback(this), new UserInfoErrorCallback(this),
                        "nickname", nicknameEdit.getText().toString(),
                        "description", descriptionEdit.getText().toString());
                break;
            case R.id.rl_setting_edit_user_profile:
                pickPhoto(false);
                break;
            case R.id.rl_setting_edit_user_background:
                pickPhoto(true);
                break;
        }
    }

    private void pickPhoto(boolean background) {
        // The flag is set before the picker starts, so the upload handler can tell which picture
        // the returned path belongs to.
        isBackground = background;
        Intent intent = new Intent(this, PhotoselectActivity.class);
        // The key is spelled as it stands, and whatever reads it must use the same spelling.
        intent.putExtra("isBackgournd", background);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * A picked and cropped photo comes back under "path" and goes to the handler; a cancel leaves
     * the pictures as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoCropCallback returns RESULT_OK together with the path; every cancel path returns
        // RESULT_CANCELED and changes nothing here.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            // The path goes as message 1 to avatarHandler; the same handler serves both pictures,
            // relying on isBackground.
            avatarHandler.obtainMessage(1, data.getStringExtra("path")).sendToTarget();
        }
    }

    /**
     * A short toast, which the helpers of this screen can use for their results.
     */
    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and push sessions are resumed and paused together with the screen.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }
}
