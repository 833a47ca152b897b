/*
 * Logs a failed report request at debug level, including the Volley error text. The user sees no
 * message for a failure.
 */
package com.mellavio.juchang.ui.layout;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class ReportErrorListener implements Callback<VolleyError> {
    final ReportClickListener owner;

    ReportErrorListener(ReportClickListener owner) {
        this.owner = owner;
    }

    public void accept(VolleyError volleyError) {
        CommonUtils.logDebug("举报视频失败！" + volleyError.toString());
    }
}
