package com.mellavio.juchang.ui.layout;

import android.widget.Toast;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.Callback;

class ReportSuccessListener implements Callback<String> {
    final ReportClickListener owner;

    ReportSuccessListener(ReportClickListener owner) {
        this.owner = owner;
    }

    /**
     * Uses the application context because the dialog has already been dismissed when the reply
     * arrives.
     */
    public void accept(String response) {
        // A response counts as success if it contains "ok" anywhere in the body. Any other
        // response shows the failure toast.
        if (response.contains("ok")) {
            Toast.makeText(MellavioApplication.getAppContext(), "举报成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MellavioApplication.getAppContext(), "举报失败", Toast.LENGTH_SHORT).show();
        }
    }
}
