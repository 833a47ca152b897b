/*
 * Gives enter notice requests VideoActivity's shared Volley queue and a fixed tag that keeps them
 * distinct from praise requests on the same queue.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

class EnterRequestSource implements RequestSource {

    private final VideoActivity activity;

    EnterRequestSource(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "enterVolleyQueue";
    }

    @Override
    public RequestQueue getRequestQueue() {
        return activity.volleyQueue;
    }
}
