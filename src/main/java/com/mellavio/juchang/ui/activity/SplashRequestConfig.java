package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the splash screen's request queue. getUrl always returns null.
 */
class SplashRequestConfig implements RequestSource {
    final SplashActivity activity;

    SplashRequestConfig(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public com.android.volley.RequestQueue getRequest() {
        return activity.requestQueue;
    }
}
