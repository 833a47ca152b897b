/*
 * Shows a toast from a worker thread by giving that thread its own Looper, then quits the loop two
 * seconds later so the thread ends.
 */
package com.mellavio.juchang.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
        final Context context;
        final String message;

        ToastRunnable(Context context,String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        public void run() {
            // Toast needs a Looper on the calling thread, and prepare must precede creating the
            // Handler below.
            Looper.prepare();
            Toast.makeText(context,message , Toast.LENGTH_SHORT).show();
            final Looper looper = Looper.myLooper();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    looper.quitSafely();
                }
            }, 2000);
            // Blocks until the delayed quit runs.
            Looper.loop();
        }
    }
