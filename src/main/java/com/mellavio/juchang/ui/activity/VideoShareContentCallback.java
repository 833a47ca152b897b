/*
 * Stores fetched share content on the video screen as shareContentJson, then passes the same text
 * to an optional follow-up callback. A null response is only logged; nothing is stored and the
 * follow-up is not called.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;

class VideoShareContentCallback implements Callback<String> {
    final VideoActivity activity;
    /**
     * Raw type; when null, the content is only stored.
     */
    final Callback callback;

    VideoShareContentCallback(VideoActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void accept(String response) {
        if (response != null) {
            activity.shareContentJson = response;
            if (callback != null) {
                callback.accept(response);
            }
        } else {
            CommonUtils.logDebug("获取分享内容失败...");
        }
    }
}
