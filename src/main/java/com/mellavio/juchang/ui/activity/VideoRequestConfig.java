package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the video screen's request queue. getTag always returns null.
 */
class VideoRequestConfig implements RequestSource {
    final VideoActivity activity;

    VideoRequestConfig(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public com.android.volley.RequestQueue getRequestQueue() {
        return activity.volleyQueue;
    }
}
