/*
 * Handles Volley errors for the splash screen. It only writes the error to the debug log through
 * CommonUtils.logDebug and changes no activity state.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class SplashErrorCallback implements Callback<com.android.volley.VolleyError> {
    final SplashActivity activity;

    SplashErrorCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(com.android.volley.VolleyError volleyError) {
        CommonUtils.logDebug("SplashActivity-volleyError:" + volleyError);
    }
}
