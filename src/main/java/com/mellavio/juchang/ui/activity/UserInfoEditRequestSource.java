package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.RequestSource;

/**
 * Supplies the profile edit screen's request queue. getTag always returns null.
 */
class UserInfoEditRequestSource implements RequestSource {
    final UserInfoEditActivity activity;

    UserInfoEditRequestSource(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public com.android.volley.RequestQueue getRequestQueue() {
        return activity.requestQueue;
    }
}
