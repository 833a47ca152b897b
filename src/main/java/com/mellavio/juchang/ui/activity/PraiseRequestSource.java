/*
 * Gives praise requests VideoActivity's shared Volley queue under a fixed tag, separate from the
 * enter notice tag used on the same queue.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

class PraiseRequestSource implements RequestSource {

    private final VideoActivity activity;

    PraiseRequestSource(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "praiseVolleyQueue";
    }

    @Override
    public RequestQueue getRequestQueue() {
        return activity.volleyQueue;
    }
}
