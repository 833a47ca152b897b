/*
 * Handles errors for sending a comment on the video screen. It writes the Volley error's toString
 * to the debug log and shows nothing to the user.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class VideoCommentErrorCallback implements Callback<com.android.volley.VolleyError> {
    final VideoActivity activity;

    VideoCommentErrorCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(com.android.volley.VolleyError volleyError) {
        CommonUtils.logDebug("send comment Error=> " + volleyError.toString());
    }
}
