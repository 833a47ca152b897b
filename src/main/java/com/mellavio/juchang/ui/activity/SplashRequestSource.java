package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the splash screen's request queue. getUrl always returns null.
 */
class SplashRequestSource implements RequestSource {
    final SplashActivity activity;

    SplashRequestSource(SplashActivity activity) {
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
