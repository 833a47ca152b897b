/*
 * Ignores the response text and calls activity.shareTo with the platform fixed at construction.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;
import com.umeng.socialize.bean.SHARE_MEDIA;

class VideoShareCallback implements Callback<String> {
    final VideoActivity activity;
    final SHARE_MEDIA platform;

    VideoShareCallback(VideoActivity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void accept(String response) {
        activity.shareTo(platform);
    }
}
