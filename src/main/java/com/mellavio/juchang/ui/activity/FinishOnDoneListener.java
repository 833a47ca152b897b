/*
 * Callback that finishes VideoActivity when it receives a LiveVideo, which closes the video
 * screen. The video argument itself is never read.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.Callback;

class FinishOnDoneListener implements Callback<LiveVideo> {
    private final VideoActivity activity;

    FinishOnDoneListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(LiveVideo content) {
        activity.finish();
    }
}
