/*
 * Handles a click on the push notice dialog. When the dialog holds a video, it opens VideoActivity
 * with the video and user beans and closes the dialog. In every case it then cancels the
 * notification whose id is in PushReceiver.lastNotificationId.
 */
package com.mellavio.juchang.ui.activity;

import android.content.Intent;
import android.view.View;

import com.mellavio.juchang.ui.receiver.PushReceiver;

class PushNoticeOpenListener implements View.OnClickListener {

    final PushNoticeDialogActivity activity;

    PushNoticeOpenListener(PushNoticeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no videoBean there is nothing to open, so the dialog only finishes.
        if (activity.videoBean != null) {
            //转到videoActivity
            Intent intent = new Intent(activity, VideoActivity.class);
            intent.putExtra("videoBean", activity.videoBean);
            intent.putExtra("userBean", activity.userBean);
            activity.startActivity(intent);
            activity.finish();

        } else {
            activity.finish();
        }
        // Both branches reach this line, so the notification is cleared whether or not a video
        // opened.
        PushNoticeDialogActivity.cancelNotification(activity, PushReceiver.lastNotificationId);
    }
}
