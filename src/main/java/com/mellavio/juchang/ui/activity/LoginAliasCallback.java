/*
 * JPush calls gotResult with the outcome of an alias request. Only code 6002 changes anything: it
 * posts MSG_SET_ALIAS with the reported alias to the activity's aliasHandler, which makes the
 * request again. Every other code is only logged.
 */
package com.mellavio.juchang.ui.activity;

import cn.jpush.android.api.TagAliasCallback;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.CommonUtils;

import java.util.Set;

/**
 * Result of setting the push alias after a log-in. On timeout (6002) the alias is set again after
 * 60 seconds if the network is up.
 */
class LoginAliasCallback implements TagAliasCallback {
    final LoginActivity activity;

    LoginAliasCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        switch (code) {
            case 0:
                CommonUtils.logDebug(LoginActivity.LOG_PREFIX + "Set alias success");
                break;
            case 6002:
                if (CommonUtils.isNetworkConnected(MellavioApplication.getAppContext())) {
                    // The delay is 1000 * 60 = 60,000 ms; when offline nothing is scheduled, so no
                    // later retry comes from here.
                    activity.aliasHandler.sendMessageDelayed(activity.aliasHandler.obtainMessage(LoginActivity.MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    CommonUtils.logDebug(LoginActivity.LOG_PREFIX + "No network");
                }
                break;
            default:
                CommonUtils.logDebug(LoginActivity.LOG_PREFIX + "Failed with errorCode = " + code);
        }
    }
}
