package com.mellavio.juchang.ui.tabs;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Forwards a swipe refresh to owner.reload, which refetches every page loaded so far.
 */
class GlobalRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GlobalFragment owner;

    GlobalRefreshListener(GlobalFragment f) {
        owner = f;
    }

    @Override
    public void onRefresh() {
        owner.reload();
    }

}
