/*
 * Runs on the main looper and turns messages from AppUpdater's download thread into UI work: a
 * progress message moves the bar to the latest percentage, and a finish message starts
 * installation.
 */
package com.mellavio.juchang.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UpdateHandler extends Handler {
        final AppUpdater updater;
        UpdateHandler(AppUpdater updater,Looper looper){
            super(looper);
            this.updater = updater;
        }



        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppUpdater.PROGRESS_MESSAGE:
                    // Reads progress when the message is handled, so several queued messages may
                    // show the same latest value.
                    updater.progressBar.setProgress(updater.progress);
                    break;
                case AppUpdater.FINISH_MESSAGE:
                    updater.installApk();
                    break;
                default:
                    break;
            }
        }
    }
