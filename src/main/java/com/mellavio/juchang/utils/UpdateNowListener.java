/*
 * Handles the "update now" button of an optional update prompt: closes it and opens the download
 * progress dialog, which starts the download.
 */
package com.mellavio.juchang.utils;

import android.content.DialogInterface;

class UpdateNowListener implements DialogInterface.OnClickListener {
        final AppUpdater updater;

        UpdateNowListener(AppUpdater updater) {
            this.updater = updater;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            updater.showDownloadProgress();
        }
    }
