/*
 * Success callback for the enter notice request. It checks the response for "ok" but takes no
 * action either way.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;

class EnterResponseListener implements Callback<String> {

    private final VideoActivity activity;

    EnterResponseListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        if (response.contains("ok")) {

        }
    }
}
