package com.imagepicker;

import android.util.Log;

/**
 * Debug log of the picker, silent unless ImagePicker.setDebugMode(true) turned it on.
 */
class Logger {

    static boolean enabled = false;

    static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
