package com.mellavio.juchang.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.mellavio.juchang.utils.SessionStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Handles the Weibo SDK authorization result. Only completion acts: a valid token is saved, then
 * a toast is shown.
 */
class WeiboAuthCallback implements WeiboAuthListener {

    private final VideoActivity activity;

    WeiboAuthCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle bundle) {

        // 从 Bundle 中解析 Token
        Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(bundle);

        // 保存 Token
        if (oauth2AccessToken.isSessionValid()) {
            SessionStore.saveToken(activity.getApplicationContext(), oauth2AccessToken);

            Toast.makeText(activity.getApplicationContext(), "onAuthorizeComplete", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
