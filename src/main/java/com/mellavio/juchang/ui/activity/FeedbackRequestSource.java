/*
 * Gives feedback requests FeedbackActivity's request queue and a null tag, so unlike the video
 * request sources these requests carry no named tag.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

class FeedbackRequestSource implements RequestSource {

    private final FeedbackActivity activity;

    FeedbackRequestSource(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return activity.requestQueue;
    }
}
