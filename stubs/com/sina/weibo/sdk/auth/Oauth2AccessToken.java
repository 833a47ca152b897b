/*
 * Stand-in for the Weibo SDK (not served here): the access token that a Weibo sign-in hands back.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * An OAuth 2 access token read from the values of a finished sign-in.
 */
public class Oauth2AccessToken {

    private String token = "";
    private long expiresTime = 0;

    /**
     * Reads the token from the sign-in values ("access_token").
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null && values.getString("access_token") != null) {
            accessToken.token = values.getString("access_token");
        }
        if (values != null && values.getString("expires_in") != null) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000;
        }
        return accessToken;
    }

    /**
     * True while there is a token and its lifetime ("expires_in" seconds, when given) has not run out.
     */
    public boolean isSessionValid() {
        return !token.isEmpty() && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }
}
