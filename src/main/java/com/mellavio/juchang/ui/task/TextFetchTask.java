/*
 * Fetches the share text for a video id in the background and passes it, possibly null, to the
 * callback on the UI thread.
 */
package com.mellavio.juchang.ui.task;

import android.os.AsyncTask;

import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.JuchangApi;

public class TextFetchTask extends AsyncTask<Integer, Void, String> {

    private Callback<String> callback;

    public TextFetchTask(Callback<String> callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return fetchText(params);
    }

    @Override
    protected void onPostExecute(String text) {
        deliverText(text);
    }

    /**
     * params[0] is the video id. An interrupt during the one-millisecond sleep skips the fetch and
     * returns null.
     */
    protected String fetchText(Integer... params) {
        String text = null;
        try {
            Thread.sleep(1);
            text = JuchangApi.fetchVideoShare(params[0]);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return text;
    }

    protected void deliverText(String text) {
        // The callback must be non-null, and it is also called when text is null.
        callback.accept(text);
    }
}
