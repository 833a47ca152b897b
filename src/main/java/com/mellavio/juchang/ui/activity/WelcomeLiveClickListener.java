/*
 * Click handler that only shows a short toast through the application context. It starts nothing
 * and never uses the WelcomeActivity it holds.
 */
package com.mellavio.juchang.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.mellavio.juchang.application.MellavioApplication;

class WelcomeLiveClickListener implements View.OnClickListener {
    private final WelcomeActivity activity;

    WelcomeLiveClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(MellavioApplication.getAppContext(), "开启直播", Toast.LENGTH_SHORT).show();
    }
}
