/*
 * Receives the result of removing a social platform login and then blanks the five saved login
 * fields in the userInfo preferences.
 */
package com.mellavio.juchang.ui.tabs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mellavio.juchang.application.MellavioApplication;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class LogoutListener implements SocializeListeners.SocializeClientListener {
    final SettingFragment owner;

    LogoutListener(SettingFragment f) {
        owner = f;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, SocializeEntity entity) {
        SharedPreferences mPreferences = MellavioApplication.getAppContext()
                .getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        Editor editor = mPreferences.edit();
        editor.putString("apptype", "");
        editor.putString("unionid", "");
        editor.putString("nickname", "");
        editor.putString("appletoken", "");
        editor.putString("avatarurl", "");
        editor.commit();
    }
}
