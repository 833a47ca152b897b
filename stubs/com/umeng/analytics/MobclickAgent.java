/*
 * Stand-in for the Umeng analytics SDK (not served here): the page and session calls the app
 * makes. It records and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Usage statistics: activity sessions and fragment pages. Every call is a no-op.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
