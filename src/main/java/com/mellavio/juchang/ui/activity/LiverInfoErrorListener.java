/*
 * Shows a short failure toast, with the liver info activity as context, whenever the request given
 * this callback fails; the error's details are not shown.
 */
package com.mellavio.juchang.ui.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;

class LiverInfoErrorListener implements Callback<VolleyError> {

    private final LiverInfoActivity activity;

    LiverInfoErrorListener(LiverInfoActivity activity) {

        this.activity = activity;
    }
    @Override
    public void accept(VolleyError volleyError) {
        Toast.makeText(activity,"请求数据失败...",Toast.LENGTH_SHORT).show();
    }
}
