/*
 * Starts a new full refresh of the owner's user list on each timer tick.
 */
package com.mellavio.juchang.ui.tabs;

import java.util.TimerTask;

class GlobalPollTask extends TimerTask {
    final GlobalFragment owner;

    GlobalPollTask(GlobalFragment f) {
        owner = f;
    }

    public void run() {
        owner.new GlobalRefreshTask().execute();
    }
}
