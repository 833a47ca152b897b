package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

class StreamCheckTimerTask extends TimerTask {

    private final VideoActivity activity;
    StreamCheckTimerTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posts what 9 with the activity as obj. VideoMessageHandler routes 9 to
        // handleStreamCheck.
        VideoActivity.roomHandler.obtainMessage(9, activity).sendToTarget();
    }
}
