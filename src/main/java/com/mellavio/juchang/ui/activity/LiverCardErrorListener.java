/*
 * Shows a short failure toast when a Volley request for the liver card screen fails. It uses the
 * application context rather than the activity, and it does not inspect the error itself.
 */
package com.mellavio.juchang.ui.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.Callback;

class LiverCardErrorListener implements Callback<VolleyError> {

    private final LiverCardInfoActivity activity;

    LiverCardErrorListener(LiverCardInfoActivity activity) {

        this.activity = activity;
    }
    @Override
    public void accept(VolleyError volleyError) {
        //错误返回
        Toast.makeText(MellavioApplication.getAppContext(),"请求数据失败...",Toast.LENGTH_SHORT).show();
    }
}
