/*
 * Runs the about screen's version check on a response: the text goes to a new AppUpdater, its
 * update check runs, then the progress dialog closes.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.AppUpdater;
import com.mellavio.juchang.utils.Callback;

class AboutVersionCallback implements Callback<String> {
    final AboutActivity activity;

    AboutVersionCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        new AppUpdater(activity, response).checkUpdate();
        // Runs after checkUpdate returns, so the dialog stays up while the check starts.
        activity.progressDialog.dismiss();
    }
}
