package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;
import com.umeng.socialize.bean.q;

/**
 * Once the share content arrives, this shares to the platform fixed at construction. The response
 * string itself is ignored.
 */
class VideoShareCallback implements Callback<String> {
    final VideoActivity activity;
    final q platform;

    VideoShareCallback(VideoActivity activity, q platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void accept(String s) {
        activity.shareTo(platform);
    }
}
