package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer's background thread, not the main thread, and calls sendExitMessage when the
 * delay elapses.
 */
class SplashDelayTask extends TimerTask {

    final SplashActivity activity;

    SplashDelayTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendExitMessage();
    }
}
