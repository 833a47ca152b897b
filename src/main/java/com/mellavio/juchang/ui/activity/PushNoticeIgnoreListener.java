package com.mellavio.juchang.ui.activity;

import android.view.View;

import com.mellavio.juchang.ui.receiver.PushReceiver;

/**
 * Ignore button of the push notice dialog: closes the dialog and clears the last shown
 * notification.
 */
class PushNoticeIgnoreListener implements View.OnClickListener {

    final PushNoticeDialogActivity activity;

    PushNoticeIgnoreListener(PushNoticeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        PushNoticeDialogActivity.cancelNotification(activity, PushReceiver.lastNotificationId);
    }
}
