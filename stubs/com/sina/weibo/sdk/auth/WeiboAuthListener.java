/*
 * Stand-in for the Weibo SDK (not served here): the listener of a Weibo sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of a Weibo sign-in; onComplete gets the token values ("access_token", "uid", ...).
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
