/*
 * Applies a polled LiveVideo to the video screen by posting messages to the static roomHandler.
 * Message 7 goes out when the praise count passes praiseTotal, which is updated first. Message 8,
 * carrying the activity, goes out after the live watch count is copied into onlineCount. A null
 * result is ignored.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.Callback;

class VideoPlayerInfoCallback implements Callback<LiveVideo> {
    final VideoActivity activity;

    VideoPlayerInfoCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(LiveVideo liveVideo) {
        if (liveVideo != null) {
            // Only a strict increase posts message 7. With praiseTotal 5, a count of 5 does
            // nothing, while 6 sets praiseTotal to 6 and posts.
            if (liveVideo.getPraiseCount() > activity.praiseTotal) {
                activity.praiseTotal = liveVideo.getPraiseCount();
                VideoActivity.roomHandler.obtainMessage(7).sendToTarget();
            }

            // The condition reads activity.videoBean's watch count, while the value copied comes
            // from liveVideo.
            if (activity.videoBean.getLiveWatchCount() > 0) {
                activity.onlineCount = liveVideo.getLiveWatchCount();
                VideoActivity.roomHandler.obtainMessage(8, activity).sendToTarget();
            }
        }
    }
}
