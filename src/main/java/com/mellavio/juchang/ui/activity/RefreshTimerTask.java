/*
 * Timer task that creates a fresh inner FetchCommentsTask on each run of the timer and executes
 * it.
 */
package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

    private final VideoActivity activity;

    RefreshTimerTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.new FetchCommentsTask().execute();
    }
}
