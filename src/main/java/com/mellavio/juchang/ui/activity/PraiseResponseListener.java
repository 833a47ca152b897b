/*
 * Success callback for a praise request. It checks the response text for "ok" but does nothing
 * with the result.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;

class PraiseResponseListener implements Callback<String> {
    private final VideoActivity activity;

    PraiseResponseListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        if (response.contains("ok")) {
        }
    }
}
