/*
 * Volley error callback for the enter notice request in VideoActivity. It only writes the error
 * text to the debug log, so the user sees nothing.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class EnterErrorListener implements Callback<VolleyError> {

    private final VideoActivity activity;

    EnterErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VolleyError error) {
        CommonUtils.logDebug("enter notice Error=> " + error.toString());
    }
}
