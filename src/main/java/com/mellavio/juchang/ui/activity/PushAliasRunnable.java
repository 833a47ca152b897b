package com.mellavio.juchang.ui.activity;

import android.content.Context;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the push alias from a thread of its own, which runs a Looper for the push service's reply.
 */
class PushAliasRunnable implements Runnable {
    final Context context;
    final String alias;

    PushAliasRunnable(Context context, String alias) {
        this.context = context;
        this.alias = alias;
    }

    @Override
    public void run() {
        Looper.prepare();
        JPushInterface.setAliasAndTags(context, alias, null, null);
        Looper.loop();
    }
}
