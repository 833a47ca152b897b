/*
 * Lends the About activity's request queue to code that takes a RequestSource, and gives no tag.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the About screen's request queue to the update check.
 */
class AboutRequestSource implements RequestSource {

    private final AboutActivity activity;

    AboutRequestSource(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public RequestQueue getRequestQueue() {
        // Read on each call, so a queue the activity sets or replaces later is the one returned.
        return activity.requestQueue;
    }
}
