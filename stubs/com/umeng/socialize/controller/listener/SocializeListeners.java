/*
 * Stand-in for the Umeng social SDK (not served here): the listeners of its sign-in, profile,
 * unbinding and share calls.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * The listener interfaces of {@link com.umeng.socialize.controller.UMSocialService}. Status 200 is
 * success.
 */
public class SocializeListeners {

    private SocializeListeners() {
    }

    /** Result of a client call such as unbinding a platform. */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    /** Result of signing in with a platform; the bundle holds the account's values, "uid" among them. */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle values, SHARE_MEDIA platform);

        void onError(SocializeException exception, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Result of reading the signed-in account's profile. */
    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    /** Result of a share. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
    }
}
