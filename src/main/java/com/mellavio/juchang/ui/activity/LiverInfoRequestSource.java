/*
 * Gives request helpers, through the RequestSource interface, the liver info activity's Volley
 * queue and one constant tag, so all requests made through it share that tag.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

class LiverInfoRequestSource implements RequestSource {

    private final LiverInfoActivity activity;

    LiverInfoRequestSource(LiverInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public String getTag() {
        return "getUserInfoVolleyGet";
    }

    @Override
    public RequestQueue getRequestQueue() {
        return activity.requestQueue;
    }
}
