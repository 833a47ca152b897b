/*
 * Fetches info for AppConfig.currentVideoId in the background. Depending on whether the trigger
 * was a click or a push, and whether the app is in front, it either broadcasts the video inside
 * the app or opens a notice dialog. The first string parameter selects the mode: fetchPushInfo
 * records it in isClick, which showNotice reads later on the UI thread. Null responses and
 * unparsable video data end without any action.
 */
package com.mellavio.juchang.ui.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.ui.activity.PushNoticeDialogActivity;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.JuchangApi;

import java.util.List;

public class PushNoticeTask extends AsyncTask<String, Void, String> {

    /**
     * Written by fetchPushInfo on the worker thread before the result is delivered, then read by
     * showNotice to choose between broadcast and dialog.
     */
    private boolean isClick = false;

    private LiveVideo videoBean;

    @Override
    protected String doInBackground(String... params) {
        return fetchPushInfo(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showNotice(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * "isClick" and "isPush" fetch the same video; only the flag differs. Any other value returns
     * null, so showNotice does nothing. A null first parameter throws.
     */
    protected String fetchPushInfo(String... params) {
        if (params[0].equals("isClick")) {
            isClick = true;
            return JuchangApi.fetchVideoInfo(AppConfig.currentVideoId);
        } else if (params[0].equals("isPush")) {
            isClick = false;
            return JuchangApi.fetchVideoInfo(AppConfig.currentVideoId);
        } else {
            isClick = false;
        }
        return null;
    }

    protected void showNotice(String result) {
        super.onPostExecute(result);
        CommonUtils.logDebug(" PUSH_VIDEO_INFO=> " + result);
        if (result != null) {
            videoBean = LiveVideo.parseVideoJson(result);
            if (videoBean != null) {
                // Four outcomes: foreground with click broadcasts; foreground with push opens the
                // dialog; background with click broadcasts; background with push does nothing.
                if (isAppInForeground(MellavioApplication.getAppContext())) {
                    if (isClick) {
                        // setPackage limits delivery to receivers in this app's own package.
                        Intent intent = new Intent("com.mellavio.juchang.MESSAGE_RECEIVED_ACTION");
                        intent.setPackage(MellavioApplication.getAppContext().getPackageName());
                        intent.putExtra("videoBean", videoBean);
                        intent.putExtra("userBean", videoBean.getCreator());
                        MellavioApplication.getAppContext().sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(MellavioApplication.getAppContext(), PushNoticeDialogActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("videoBean", videoBean);
                        intent.putExtra("userBean", videoBean.getCreator());
                        MellavioApplication.getAppContext().startActivity(intent);
                    }
                } else {
                    if (isClick) {
                        Intent intent = new Intent("com.mellavio.juchang.MESSAGE_RECEIVED_ACTION");
                        intent.setPackage(MellavioApplication.getAppContext().getPackageName());
                        intent.putExtra("videoBean", videoBean);
                        intent.putExtra("userBean", videoBean.getCreator());
                        MellavioApplication.getAppContext().sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * Finds this process's entry by pid and returns true only when its importance is exactly
     * IMPORTANCE_FOREGROUND. A null list or no matching pid returns false.
     */
    private boolean isAppInForeground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The app counts as foreground when its own process is the one in front. The running
        // tasks can't tell: current Android lists only the caller's own tasks there, or none.
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
