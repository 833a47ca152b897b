/*
 * Handles a failed self-info request by logging the error only; userBean and the views keep the
 * last reply, and the next tick retries.
 */
package com.mellavio.juchang.ui.tabs;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class UserInfoErrorListener implements Callback<VolleyError> {
    final SettingPollTask pollTask;

    UserInfoErrorListener(SettingPollTask t) {
        pollTask = t;
    }

    @Override
    public void accept(VolleyError error) {
        CommonUtils.logDebug("SettingFragment:" + error);
    }
}
