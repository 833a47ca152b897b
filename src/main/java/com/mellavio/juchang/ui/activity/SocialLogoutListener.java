/*
 * Handles the end of a social platform logout for AccountSettingActivity. It reports success or
 * the failing status in a toast, then blanks the stored login fields in the userInfo preferences
 * and exits the account.
 */
package com.mellavio.juchang.ui.activity;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SocialLogoutListener implements SocializeListeners.SocializeClientListener {

    private final AccountSettingActivity activity;
    private final SHARE_MEDIA platform;

    SocialLogoutListener(AccountSettingActivity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(int status, SocializeEntity baseResponse) {

        String showText = "解除" + platform.toString() + "平台授权成功";

        // Any status other than 200 counts as a failure. For example, 500 produces a message
        // ending in [500].
        if (status != 200) {
            showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
        }
        Toast.makeText(activity, showText, Toast.LENGTH_SHORT).show();

        // The stored login fields are blanked even when the logout failed.
        SharedPreferences userInfo = activity.getSharedPreferences("userInfo", 0);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("apptype", "");
        editor.putString("unionid", "");
        editor.putString("nickname", "");
        editor.putString("appletoken", "");
        editor.putString("avatarurl", "");
        editor.commit();

        // This runs last, after commit has written the blanked preferences.
        activity.exitAccount();
    }
}
