/*
 * Handles login result messages for the splash screen on the handler's thread. Every message first
 * dismisses the progress dialog. Message 1 cancels the timer and moves to MainActivity. Message 0
 * cancels the timer and shows a failure toast only when obj is null. Message 2 cancels the timer,
 * shows a timeout toast and stops authThread.
 */
package com.mellavio.juchang.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SplashLoginHandler extends Handler {

    final SplashActivity activity;

    SplashLoginHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissing before the switch means unknown what values still close the dialog.
        activity.progressDialog.dismiss();
        switch (msg.what) {
            case 1:

                activity.progressDialog.dismiss();
                activity.timer.cancel();

                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                // Finishing removes the splash screen, so Back from MainActivity does not return
                // to it.
                activity.finish();
                break;
            case 0:

                // A non-null obj ends quietly, with no toast.
                if (msg.obj != null) {
                    activity.progressDialog.dismiss();
                    activity.timer.cancel();
                } else {
                    activity.progressDialog.dismiss();
                    activity.timer.cancel();
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                activity.progressDialog.dismiss();
                activity.timer.cancel();
                Toast.makeText(activity, "连接超时,请重新登录...", Toast.LENGTH_SHORT).show();
                // Guarded because authThread can be null here.
                if (activity.authThread != null)
                    activity.authThread.stop();
                break;
            default:
                break;
        }
    }

}
