package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the video screen's queue for sending comments. getUrl returns the fixed string
 * sendCommentVolleyPost.
 */
class VideoCommentRequestSource implements RequestSource {
    final VideoActivity activity;

    VideoCommentRequestSource(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getUrl() {
        return "sendCommentVolleyPost";
    }

    @Override
    public com.android.volley.RequestQueue getRequest() {
        return activity.volleyQueue;
    }
}
