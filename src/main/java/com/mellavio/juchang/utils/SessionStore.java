/*
 * Writes the Weibo token string under "access_token" into a private preferences file; commit
 * writes it before returning.
 */
package com.mellavio.juchang.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's shared preferences.
 */
public class SessionStore {

    private static final String PREFS = "weibo_token";

    /**
     * Only static members, so no instance is ever made.
     */
    private SessionStore() {
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken())
                .commit();
    }
}
