package com.mellavio.juchang.ui.activity;

import android.content.DialogInterface;

/**
 * Dismissing the log-in dialog cancels the log-in thread, when one was started, so a late result
 * is dropped.
 */
class LoginDismissListener implements DialogInterface.OnDismissListener {
    final LoginActivity activity;

    LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.loginThread != null) {
            activity.loginThread.cancel();
        }
    }
}
