/*
 * Handler for FeedbackActivity messages. Only what code 0 is acted on, by showing a success toast;
 * any other code is dropped.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Handler;
import android.os.Message;

class FeedbackMessageHandler extends Handler {

    private final FeedbackActivity activity;

    FeedbackMessageHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showToast("发送成功！");
                break;
        }
    }
}
