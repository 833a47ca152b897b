/*
 * Runs on the looper of the thread that built it and turns messages into JPush requests:
 * MSG_SET_ALIAS sends only the alias with the activity's aliasCallback, and MSG_SET_TAGS sends
 * only the tags with its tagCallback. On timeout, LoginAliasCallback and LoginTagsCallback post
 * these same messages to the activity's aliasHandler after a delay.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.CommonUtils;

import java.util.Set;

/**
 * Sets the push alias or tags after a log-in. For 1001, msg.obj is the alias String; for 1002,
 * msg.obj is the Set<String> of tags.
 */
class LoginAliasHandler extends Handler {

    final LoginActivity activity;

    LoginAliasHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case LoginActivity.MSG_SET_ALIAS:
                CommonUtils.logDebug(LoginActivity.LOG_PREFIX + "Set alias in handler.");
                JPushInterface.setAliasAndTags(MellavioApplication.getAppContext(), (String) msg.obj, null, activity.aliasCallback);
                break;

            case LoginActivity.MSG_SET_TAGS:
                CommonUtils.logDebug(LoginActivity.LOG_PREFIX + "Set tags in handler.");
                // The cast is unchecked, so any sender must put a Set<String> in obj, as
                // LoginTagsCallback does.
                JPushInterface.setAliasAndTags(MellavioApplication.getAppContext(), null, (Set<String>) msg.obj, activity.tagCallback);
                break;

            default:
                CommonUtils.logDebug(LoginActivity.LOG_PREFIX + "Unhandled msg - " + msg.what);
        }
    }
}
