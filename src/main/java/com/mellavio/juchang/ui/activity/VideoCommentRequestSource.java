package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the video screen's queue for sending comments. getTag returns the fixed string
 * sendCommentVolleyPost.
 */
class VideoCommentRequestSource implements RequestSource {
    final VideoActivity activity;

    VideoCommentRequestSource(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "sendCommentVolleyPost";
    }

    @Override
    public com.android.volley.RequestQueue getRequestQueue() {
        return activity.volleyQueue;
    }
}
