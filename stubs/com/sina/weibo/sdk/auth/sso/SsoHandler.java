/*
 * Stand-in for the Weibo SDK (not served here): the Weibo sign-in. It reaches no platform: it
 * answers with the account values that a test or a run gives through setAccount.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Signs in with Weibo; the listener is called on the main thread.
 */
public class SsoHandler {

    private static Bundle account;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
    }

    /**
     * Gives the token values ("access_token", "uid", ...) that sign-in answers with; null takes
     * them away. Called by a test or a run only.
     */
    public static synchronized void setAccount(Bundle values) {
        account = values == null ? null : new Bundle(values);
    }

    /**
     * onComplete with the account's values, or onWeiboException when none was given.
     */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values;
        synchronized (SsoHandler.class) {
            values = account == null ? null : new Bundle(account);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (values == null) {
                    listener.onWeiboException(new WeiboException());
                } else {
                    listener.onComplete(values);
                }
            }
        });
    }
}
