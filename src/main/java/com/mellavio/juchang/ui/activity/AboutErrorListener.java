/*
 * Reports a failed About request to the user with a short toast and closes the activity's progress
 * dialog.
 */
package com.mellavio.juchang.ui.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;

class AboutErrorListener implements Callback<VolleyError> {

    private final AboutActivity activity;

    AboutErrorListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VolleyError error) {
        Toast.makeText(activity, "服务器响应失败", Toast.LENGTH_SHORT).show();
        // Without this, the progress dialog would stay on screen after the failure.
        activity.progressDialog.dismiss();
    }
}
