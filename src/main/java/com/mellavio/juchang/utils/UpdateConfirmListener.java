/*
 * Handles the only button of a forced update prompt: closes it and opens the download progress
 * dialog, which starts the download.
 */
package com.mellavio.juchang.utils;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
         final AppUpdater updater ;
         UpdateConfirmListener(AppUpdater updater) {
            this.updater = updater;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            updater.showDownloadProgress();
        }
    }
