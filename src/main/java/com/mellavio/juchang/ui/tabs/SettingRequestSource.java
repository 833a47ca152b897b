package com.mellavio.juchang.ui.tabs;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the owner's request queue to the poll. getTag returns null; the poll passes the URL to
 * requestGet directly.
 */
class SettingRequestSource implements RequestSource {
    final SettingPollTask pollTask;

    SettingRequestSource(SettingPollTask t) {
        pollTask = t;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public RequestQueue getRequestQueue() {
        return pollTask.owner.requestQueue;
    }
}
