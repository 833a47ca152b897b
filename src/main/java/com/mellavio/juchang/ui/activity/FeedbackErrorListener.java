/*
 * Volley error callback for sending feedback. It asks FeedbackActivity to show a retry toast and
 * leaves the typed feedback in place.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;

class FeedbackErrorListener implements Callback<VolleyError> {
    private final FeedbackActivity activity;

    FeedbackErrorListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VolleyError error) {
        activity.showToast("发送信息失败，请重试！");
    }
}
