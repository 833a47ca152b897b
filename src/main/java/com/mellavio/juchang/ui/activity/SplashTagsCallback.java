/*
 * Receives the result of a JPush tags registration from the splash screen. Code 0 and unknown
 * codes are only logged. Code 6002, logged as a timeout, queues message 1002 with the tag set one
 * minute later, and SplashAliasHandler then sets the tags again. That retry is skipped when the
 * network is down.
 */
package com.mellavio.juchang.ui.activity;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.CommonUtils;

import java.util.Set;

class SplashTagsCallback implements TagAliasCallback {
    final SplashActivity activity;

    SplashTagsCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        switch (code) {
            case 0:
                Log.i(SplashActivity.LOG_TAG, "Set tag and alias success");
                break;
            case 6002:
                Log.i(SplashActivity.LOG_TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (CommonUtils.isNetworkConnected(MellavioApplication.getAppContext())) {
                    // The retry goes to aliasHandler, the same handler that serves alias retries.
                    // 1000 * 60 ms is a 60-second delay.
                    activity.aliasHandler.sendMessageDelayed(activity.aliasHandler.obtainMessage(1002, tags), 1000 * 60);
                } else {
                    Log.i(SplashActivity.LOG_TAG, "No network");
                }
                break;
            default:
                Log.e(SplashActivity.LOG_TAG, "Failed with errorCode = " + code);
        }
    }
}
