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

    /**
     * Reads the token from the sign-in values ("access_token").
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null && values.getString("access_token") != null) {
            accessToken.token = values.getString("access_token");
        }
        return accessToken;
    }

    public String getToken() {
        return token;
    }
}
