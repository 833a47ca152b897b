/*
 * Volley error callback for sending a praise from VideoActivity. The failure is only written to
 * the debug log, so the user sees no message.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class PraiseErrorListener implements Callback<VolleyError> {

    private final VideoActivity activity;

    PraiseErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VolleyError error) {
        CommonUtils.logDebug("send praise Error=> " + error.toString());
    }
}
