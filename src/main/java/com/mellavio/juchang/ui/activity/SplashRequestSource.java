package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the splash screen's request queue. getTag always returns null.
 */
class SplashRequestSource implements RequestSource {
    final SplashActivity activity;

    SplashRequestSource(SplashActivity activity) {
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
