package com.mellavio.juchang.ui.activity;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. Each tick starts a RefreshVideosTask and reloads the user info for the
 * current userBean.
 */
class LiverInfoPollTask extends TimerTask {

    private final LiverInfoActivity activity;

    LiverInfoPollTask(LiverInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.new RefreshVideosTask().execute();
        activity.loadUserInfo(activity.userBean.getId());
    }

}
