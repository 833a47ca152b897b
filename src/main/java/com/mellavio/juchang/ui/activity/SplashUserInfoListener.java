/*
 * Receives a third-party user profile after SSO and stores it through activity.saveUserInfo. It
 * first points the activity's four key fields at the names the platform uses, WeChat or Sina
 * Weibo. It then reads the uid, avatar URL, screen name and token from the info map by those keys.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class SplashUserInfoListener implements SocializeListeners.UMDataListener {
    final SplashActivity activity;
    final SHARE_MEDIA platform;

    SplashUserInfoListener(SplashActivity activity, SHARE_MEDIA platform) {
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int status, Map<String, Object> info) {
        if (info != null) {

            // For any other platform the key fields keep whatever values they already held.
            if (platform == SHARE_MEDIA.WEIXIN) {
                activity.uidKey = "unionid";
                activity.profileImageUrlKey = "headimgurl";
                activity.screenNameKey = "nickname";
                // For WeChat, the openid value fills the access token slot.
                activity.accessTokenKey = "openid";
            } else if (platform == SHARE_MEDIA.SINA) {
                activity.uidKey = "uid";
                activity.profileImageUrlKey = "profile_image_url";
                activity.screenNameKey = "screen_name";
                activity.accessTokenKey = "access_token";
            }

            // A missing uid, avatar or token key gives null, and toString then throws
            // NullPointerException. The screen name goes through String.valueOf, so a missing one
            // becomes the text null.
            activity.saveUserInfo(platform,
                    info.get(activity.uidKey).toString(),
                    info.get(activity.profileImageUrlKey).toString(),
                    String.valueOf(info.get(activity.screenNameKey)),
                    info.get(activity.accessTokenKey).toString());

            CommonUtils.logDebug(info.toString());
        }
    }
}
