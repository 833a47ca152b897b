package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.AppUpdater;
import com.mellavio.juchang.utils.Callback;

/**
 * On response, this checks for an update and then dismisses the About screen's progress dialog.
 */
class AboutDownloadCallback implements Callback<String> {
    final AboutActivity activity;

    AboutDownloadCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String s) {
        new AppUpdater(activity, s).checkUpdate();
        activity.progressDialog.dismiss();
    }
}
