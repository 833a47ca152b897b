/*
 * As a TimerTask, fetches and parses a video's info on the timer's thread and hands the resulting
 * LiveVideo to the callback on that same thread, not the UI thread.
 */
package com.mellavio.juchang.ui.task;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.JuchangApi;

import java.util.TimerTask;

public class VideoFetchTask extends TimerTask {

    private Callback<LiveVideo> callback;

    private int videoId;

    public VideoFetchTask(int videoId, Callback<LiveVideo> callback) {
        this.callback = callback;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        LiveVideo video = LiveVideo.parseVideoJson(JuchangApi.fetchVideoInfo(videoId));
        callback.accept(video);
    }
}
