/*
 * Runs the delayed JPush retries queued by the splash alias and tags callbacks on this handler's
 * thread. Message 1001 sets only the alias from msg.obj, passing activity.aliasCallback. Message
 * 1002 sets only the tag set, passing activity.tagsCallback. Any other what value is logged and
 * dropped.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.application.MellavioApplication;

import java.util.Set;

class SplashAliasHandler extends Handler {

    final SplashActivity activity;

    SplashAliasHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1001:
                Log.d(SplashActivity.LOG_TAG, "Set alias in handler.");
                // msg.obj must be a String, as SplashAliasCallback queues it; any other type
                // throws ClassCastException here.
                JPushInterface.setAliasAndTags(MellavioApplication.getAppContext(), (String) msg.obj, null, activity.aliasCallback);
                break;

            case 1002:
                Log.d(SplashActivity.LOG_TAG, "Set tags in handler.");
                // The cast is unchecked; obj is the tag set that SplashTagsCallback queued.
                JPushInterface.setAliasAndTags(MellavioApplication.getAppContext(),  null, (Set<String>)msg.obj, activity.tagsCallback);
                break;

            default:
                Log.i(SplashActivity.LOG_TAG, "Unhandled msg - " + msg.what);
        }
    }
}
