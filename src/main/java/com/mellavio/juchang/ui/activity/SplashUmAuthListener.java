/*
 * Listens for Umeng SSO authorization on the splash screen. A completed authorization with a
 * non-empty uid leads to activity.getUserInfoData for the same platform. Errors are printed and
 * logged, and cancel and start do nothing.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.mellavio.juchang.utils.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SplashUmAuthListener implements SocializeListeners.UMAuthListener {
    final SplashActivity activity;

    SplashUmAuthListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(SocializeException exception, SHARE_MEDIA platform) {
        exception.printStackTrace();
        CommonUtils.logDebug("loginWithSSO onError=> " + platform.toString());
    }

    @Override
    public void onComplete(Bundle bundle, SHARE_MEDIA platform) {

        // TextUtils.isEmpty treats a missing uid and an empty uid alike, so no user info is
        // fetched in either case.
        if (!TextUtils.isEmpty(bundle.getString("uid"))) {
            activity.getUserInfoData(platform);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    public void onStart(SHARE_MEDIA platform) {

    }
}
