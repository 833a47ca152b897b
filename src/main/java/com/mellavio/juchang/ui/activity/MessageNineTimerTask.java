package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

class MessageNineTimerTask extends TimerTask {

    private final VideoActivity activity;
    MessageNineTimerTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posts what 9 with the activity as obj. VideoMessageHandler routes 9 to
        // handleProgressCheck.
        VideoActivity.commentDispatchHandler.obtainMessage(9, activity).sendToTarget();
    }
}
