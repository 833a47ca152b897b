package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the video screen's request queue. getTag always returns null.
 */
class VideoRequestSource implements RequestSource {
    final VideoActivity activity;

    VideoRequestSource(VideoActivity activity) {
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
