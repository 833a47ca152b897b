/*
 * Passes the splash screen's version-check response text to a new AppUpdater and runs its update
 * check; no dialog is dismissed here.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.AppUpdater;
import com.mellavio.juchang.utils.Callback;

class SplashVersionCallback implements Callback<String> {
    final SplashActivity activity;

    SplashVersionCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        new AppUpdater(activity, response).checkUpdate();
    }
}
