/*
 * Handles the "later" button of an optional update prompt by closing the dialog; the updater is
 * left untouched, so no download starts.
 */
package com.mellavio.juchang.utils;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
        final AppUpdater updater;

        LaterClickListener(AppUpdater updater) {
            this.updater = updater;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }
