package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, not the main thread, and calls sendTimeoutMessage when the
 * delay elapses.
 */
class SplashLoginTimeoutTask extends TimerTask {

    final SplashActivity activity;

    SplashLoginTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendTimeoutMessage();
    }
}
