package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.Callback;

class LiverInfoUserResponseListener implements Callback<String> {

    private final LiverInfoActivity activity;

    LiverInfoUserResponseListener(LiverInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void accept(String jsonStr) {
        // A null body returns early, so onLoadFinished is not called on this path.
        if(jsonStr == null) {
            return;
        }
        activity.userBean = Liver.parseLiverJson(jsonStr);
        if (activity.userBean != null) {
            // Rebinds only when the data differs. boundUser keeps the last bound value, so an
            // identical poll result redraws nothing.
            if (!activity.userBean.equals(activity.boundUser)) {
                activity.boundUser = activity.userBean;
                activity.bindUser(activity.userBean);
            }
        }
        // Runs even when parsing fails, so the loading state ends for any non-null response.
        activity.onLoadFinished();
    }
}
