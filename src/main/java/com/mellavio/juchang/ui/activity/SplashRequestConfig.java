package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the splash screen's request queue. getTag always returns null.
 */
class SplashRequestConfig implements RequestSource {
    final SplashActivity activity;

    SplashRequestConfig(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public com.android.volley.RequestQueue getRequestQueue() {
        return activity.requestQueue;
    }
}
