/*
 * Turns login status codes into toasts. Every message first dismisses the activity's progress
 * dialog, then msg.what picks the text, and for the failure and show-text codes msg.obj may carry
 * a String to display instead. Messages are handled on the looper of the thread that created the
 * handler.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginToastHandler extends Handler {

    private final LoginActivity activity;

    LoginToastHandler(LoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Dismissal runs for every message, even for codes that show no toast.
        activity.progressDialog.dismiss();
        switch (msg.what) {
            case LoginActivity.MSG_USERNAME_EMPTY:
                Toast.makeText(activity, "账号错误", Toast.LENGTH_SHORT).show();
                break;
            case LoginActivity.MSG_PASSWORD_EMPTY:
                Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
                break;
            case LoginActivity.MSG_LOGIN_FAILED:
                // obj must be a String here; when it is null, the fixed failure text is shown.
                if (msg.obj != null) {
                    String result = (String) msg.obj;
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case LoginActivity.MSG_NETWORK_ERROR:
                Toast.makeText(activity, "网络链接错误", Toast.LENGTH_SHORT).show();
                break;
            case LoginActivity.MSG_SHOW_TEXT:
                // With no obj this case shows nothing.
                if (msg.obj != null) {
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
