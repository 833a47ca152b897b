/*
 * Stand-in for the Umeng social SDK (not served here): sign-in, profile, unbinding and sharing
 * with a platform. It reaches no platform: sign-in answers with the account that a test or a run
 * gives through setAccount, and a share always succeeds.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The social service. Every listener is called on the main thread; status 200 is success.
 */
public class UMSocialService {

    /** Status given to a profile request when no account was given for the platform. */
    private static final int STATUS_NO_ACCOUNT = 404;

    private static final Map<SHARE_MEDIA, Map<String, Object>> ACCOUNTS =
            new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class);

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String shareContent;

    UMSocialService() {
    }

    /**
     * Gives the platform account that sign-in answers with (null takes it away). Its entries are
     * the profile that getPlatformInfo reports, and, as strings, the values that doOauthVerify
     * hands over: put "uid" among them. Called by a test or the start command only.
     */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, Object> info) {
        if (info == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, new HashMap<String, Object>(info));
        }
    }

    private static synchronized Map<String, Object> account(SHARE_MEDIA platform) {
        Map<String, Object> info = ACCOUNTS.get(platform);
        return info == null ? null : new HashMap<String, Object>(info);
    }

    /**
     * Signs in with the platform: onComplete with the account's values, or onError when no
     * account was given.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        final Map<String, Object> info = account(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (info == null) {
                    listener.onError(new SocializeException("no account for " + platform), platform);
                    return;
                }
                Bundle values = new Bundle();
                for (Map.Entry<String, Object> entry : info.entrySet()) {
                    values.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                listener.onComplete(values, platform);
            }
        });
    }

    /**
     * Reads the signed-in account's profile: status 200 with the account, or
     * {@link #STATUS_NO_ACCOUNT} with null.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        final Map<String, Object> info = account(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(info == null ? STATUS_NO_ACCOUNT : 200, info);
            }
        });
    }

    /**
     * Takes back the app's authorization on the platform; reports status 200.
     */
    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(200, new SocializeEntity());
            }
        });
    }

    /**
     * Sets the text that the next share posts.
     */
    public void setShareContent(String content) {
        shareContent = content;
    }

    /**
     * Posts the share content to the platform (here: writes it to the log); reports status 200.
     */
    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        Log.i("UMSocialService", "share to " + platform + ": " + shareContent);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, 200, new SocializeEntity());
            }
        });
    }
}
