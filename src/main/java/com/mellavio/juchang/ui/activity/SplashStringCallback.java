package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.AppUpdater;
import com.mellavio.juchang.utils.Callback;

/**
 * On a successful response, the response string goes to AppUpdater to check for an update.
 */
class SplashStringCallback implements Callback<String> {
    final SplashActivity activity;

    SplashStringCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String s) {
        new AppUpdater(activity, s).checkUpdate();
    }
}
