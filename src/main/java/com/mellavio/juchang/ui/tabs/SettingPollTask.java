/*
 * Requests the user's own info on each timer tick while the network is up; offline ticks only log
 * and wait for the next one.
 */
package com.mellavio.juchang.ui.tabs;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.JuchangApi;

import java.util.TimerTask;

class SettingPollTask extends TimerTask {
    final SettingFragment owner;

    SettingPollTask(SettingFragment f) {
        owner = f;
    }

    public void run() {
        if (CommonUtils.isNetworkAvailable(MellavioApplication.getAppContext())) {
            // The reply goes to UserInfoResponseListener and failures go to UserInfoErrorListener.
            JuchangApi.requestGet(new SettingRequestSource(this), JuchangApi.getSelfInfoUrl(), new UserInfoResponseListener(this), new UserInfoErrorListener(this));
        } else {
            CommonUtils.logDebug("SettingFragment... 网络无连接！");
        }
    }
}
