/*
 * Gives liver card requests LiverCardInfoActivity's request queue and a null tag, so, as with the
 * feedback source, these requests carry no named tag.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

class LiverCardRequestSource implements RequestSource {

    private final LiverCardInfoActivity activity;

    LiverCardRequestSource(LiverCardInfoActivity activity) {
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
