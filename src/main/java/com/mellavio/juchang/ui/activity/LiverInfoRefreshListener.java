/*
 * Passes each swipe-to-refresh gesture straight to LiverInfoActivity.refresh(), adding no work of
 * its own.
 */
package com.mellavio.juchang.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class LiverInfoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final LiverInfoActivity activity;

    LiverInfoRefreshListener(LiverInfoActivity activity) {

        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        //刷新
        activity.refresh();

    }
}
