package com.mellavio.juchang.ui.activity;

import android.view.View;

import com.mellavio.juchang.utils.Callback;

/**
 * After a successful profile save, this hides both edit cursors, shows a confirmation and hides
 * saveButton. The response string is not inspected.
 */
class UserInfoSaveCallback implements Callback<String> {
    final UserInfoEditActivity activity;

    UserInfoSaveCallback(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        activity.nicknameEdit.setCursorVisible(false);
        activity.descriptionEdit.setCursorVisible(false);
        activity.showToast("修改成功！");
        activity.saveButton.setVisibility(View.GONE);
    }
}
