/*
 * When the splash dialog is dismissed, this calls stop on the activity's authThread if it exists,
 * so the login attempt ends with the dialog.
 */
package com.mellavio.juchang.ui.activity;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnDismissListener {
    final SplashActivity activity;

    SplashDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.authThread != null) {
            activity.authThread.stop();
        }
    }
}
