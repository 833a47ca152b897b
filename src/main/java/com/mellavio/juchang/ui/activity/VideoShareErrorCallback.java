/*
 * Handles errors while fetching share content. It logs a fixed failure message, the same one
 * VideoShareContentCallback logs for a null response, and ignores the error details.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class VideoShareErrorCallback implements Callback<com.android.volley.VolleyError> {
    final VideoActivity activity;

    VideoShareErrorCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(com.android.volley.VolleyError volleyError) {
        CommonUtils.logDebug("获取分享内容失败...");
    }
}
