package com.mellavio.juchang.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.task.PushNoticeTask;
import com.mellavio.juchang.utils.AppConfig;

/**
 * Receives the push service's broadcasts. It remembers the last shown notification; a pushed
 * message or an opened notification names a video in its extras, which PushNoticeTask fetches.
 * For an opened notification the task broadcasts the fetched video back here, and it opens.
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Id of the last notification the push service showed. The notice dialog clears it.
     */
    public static int lastNotificationId;

    static final String ACTION_OPEN_VIDEO = "com.mellavio.juchang.MESSAGE_RECEIVED_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            readVideoId(bundle);
            new PushNoticeTask().execute("isPush");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            lastNotificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            lastNotificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            readVideoId(bundle);
            // The main screen opens this video when it is next created, unless the fetched video
            // opens first.
            AppConfig.pendingId = AppConfig.currentVideoId;
            new PushNoticeTask().execute("isClick");
        } else if (ACTION_OPEN_VIDEO.equals(action)) {
            // PushNoticeTask's answer to an opened notification: the fetched video opens now.
            AppConfig.pendingId = 0;
            context.startActivity(new Intent(context, VideoActivity.class).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The push's extras are a JSON object; its "video_id" becomes AppConfig.currentVideoId.
     */
    private static void readVideoId(Bundle bundle) {
        try {
            JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            AppConfig.currentVideoId = extras.getInt("video_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
