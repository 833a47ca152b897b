/*
 * Passes each JSON message from a ChannelClient, unchanged, to the video screen's
 * notifyCommentContentChanged.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.model.channel.ChannelClient;

import org.json.JSONObject;

class VideoChannelListener implements ChannelClient.MessageListener {
    final VideoActivity activity;

    VideoChannelListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(JSONObject data) {
        activity.notifyCommentContentChanged(data);
    }
}
