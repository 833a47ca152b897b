package com.mellavio.juchang.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.JuchangApi;

/**
 * Fetches the video that a push left in AppConfig.pendingId and opens it through the given
 * intent. The id is cleared once the video opens, so it opens only once.
 */
class PendingVideoOpenTask extends AsyncTask<Void, Void, String> {

    private final MainActivity activity;
    private final Intent intent;

    PendingVideoOpenTask(MainActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    protected String doInBackground(Void... params) {
        return JuchangApi.fetchVideoInfo(AppConfig.pendingId);
    }

    @Override
    protected void onPostExecute(String result) {
        // Nothing opens when the video can't be fetched or read.
        LiveVideo video = LiveVideo.parseVideoJson(result);
        if (video != null) {
            AppConfig.pendingId = 0;
            intent.putExtra("videoBean", video);
            intent.putExtra("userBean", video.getCreator());
            activity.startActivity(intent);
        }
    }
}
