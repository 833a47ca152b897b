/*
 * When the sign-up dialog is dismissed, this cancels the running signUpTask with interruption
 * allowed; any exception from cancel is caught and ignored.
 */
package com.mellavio.juchang.ui.activity;

import android.content.DialogInterface;

class SignUpDismissListener implements DialogInterface.OnDismissListener {
    final SignUpActivity activity;

    SignUpDismissListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null task means nothing has started, so nothing is cancelled.
        if (activity.signUpTask != null) {
            try {
                activity.signUpTask.cancel(true);
            } catch (Exception e) {

            }
        }
    }
}
