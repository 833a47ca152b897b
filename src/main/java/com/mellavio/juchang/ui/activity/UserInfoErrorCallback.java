/*
 * Handles Volley errors for the profile edit screen; any error shows a short toast saying the edit
 * failed, and the error itself is not read.
 */
package com.mellavio.juchang.ui.activity;

import android.widget.Toast;

import com.mellavio.juchang.utils.Callback;

class UserInfoErrorCallback implements Callback<com.android.volley.VolleyError> {
    final UserInfoEditActivity activity;

    UserInfoErrorCallback(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(com.android.volley.VolleyError e) {
        Toast.makeText(activity, "修改信息失败", Toast.LENGTH_SHORT).show();
    }
}
