/*
 * Stand-in for the Umeng social SDK (not served here): the platforms the app signs in and shares
 * with.
 */
package com.umeng.socialize.bean;

/**
 * A sign-in and share platform.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA
}
