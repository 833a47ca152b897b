package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

class RecordTimeTimerTask extends TimerTask {

    private final VideoActivity activity;

    RecordTimeTimerTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posts what 10 with the activity as obj. VideoMessageHandler routes 10 to
        // handleRecordTime.
        VideoActivity.roomHandler.obtainMessage(10, activity).sendToTarget();
    }
}
