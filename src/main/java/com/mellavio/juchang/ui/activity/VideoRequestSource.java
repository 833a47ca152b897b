package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the video screen's request queue. getUrl always returns null.
 */
class VideoRequestSource implements RequestSource {
    final VideoActivity activity;

    VideoRequestSource(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public com.android.volley.RequestQueue getRequest() {
        return activity.volleyQueue;
    }
}
