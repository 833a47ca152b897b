/*
 * Handles the cancel button of the download progress dialog: it closes the dialog, flags the
 * updater so the download loop stops without installing, and for a forced update finishes
 * whichever of the About, main and splash activities are open.
 */
package com.mellavio.juchang.utils;

import android.content.DialogInterface;

import com.mellavio.juchang.ui.activity.AboutActivity;
import com.mellavio.juchang.ui.activity.MainActivity;
import com.mellavio.juchang.ui.activity.SplashActivity;

class  CancelUpdateListener implements DialogInterface.OnClickListener {
        final  AppUpdater updater;
        CancelUpdateListener(AppUpdater updater) {
            this.updater = updater;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            updater.cancelled = true;
            if (updater.forceUpdate) {
                if (AboutActivity.instance !=null){
                    AboutActivity.instance.finish();
                    // Clearing this reference also stops AppUpdater.checkUpdate from showing its
                    // "no update" toast.
                    AboutActivity.instance = null;
                }
                if (MainActivity.instance!=null){
                    MainActivity.instance.finish();
                }
                if (SplashActivity.instance!=null){
                    SplashActivity.instance.finish();
                }
            }
        }
    }
