/*
 * Stand-in for the JPush push SDK (not served here): the calls the app makes and the intent actions
 * and extras that its push receiver reads. It connects to no push service; a test or a run delivers
 * a push by sending one of these intents to the app's receiver itself.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Entry point of the push service: start-up, activity life cycle and the device's alias and tags.
 */
public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JPushInterface() {
    }

    /**
     * Starts the push service; the stand-in has nothing to start.
     */
    public static void init(Context context) {
    }

    /**
     * Turns the service's logging on or off; the stand-in logs nothing.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Sets the device's alias and tags (null leaves one unchanged). The callback gets code 0
     * (success) on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
