/*
 * Takes a chosen image path for the profile edit screen. Message 1 carries the file path; the
 * image is decoded and shown, then uploaded with JuchangApi.uploadAvatar. The static flag
 * UserInfoEditActivity.isBackground picks the target: the background image with false, otherwise
 * the profile image with true.
 */
package com.mellavio.juchang.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.JuchangApi;

class UserInfoAvatarHandler extends Handler {

    final UserInfoEditActivity activity;

    UserInfoAvatarHandler(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other what value is ignored.
        if (msg.what == 1) {
            String path = (String) msg.obj;
            CommonUtils.logDebug("UserInfoEditActivity-path" + path);
            // A null path skips both the display and the upload.
            if (path != null)
                if (UserInfoEditActivity.isBackground) {
                    activity.backgroundImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    JuchangApi.uploadAvatar(MellavioApplication.getAppContext(), path, false);
                } else {
                    activity.profileImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    JuchangApi.uploadAvatar(MellavioApplication.getAppContext(), path, true);
                }
        }
    }
}
