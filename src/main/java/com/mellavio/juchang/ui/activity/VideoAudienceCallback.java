/*
 * Fills the video screen's audience counts and lists from a server result. The result must be a
 * four-item list: praise count, online count, online audience list and offline audience list. Any
 * other shape is logged. When the callback was built with retryOnFailure, it then asks the
 * activity to fetch the list again.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.adapter.AudienceAdapter;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.ListViewUtils;

import java.util.List;

class VideoAudienceCallback implements Callback<List<Object>> {
    final VideoActivity activity;
    /**
     * Set at construction; true makes a bad result call getAudienceListFromServer(true).
     */
    private final boolean retryOnFailure;

    VideoAudienceCallback(VideoActivity activity, boolean retryOnFailure) {
        this.activity = activity;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void accept(List<Object> resultList) {
        // A null list, or one whose size is not 4, counts as a failure; for example, an empty list
        // goes to the else branch.
        if (resultList != null && resultList.size() == 4) {

            //资源赋值
            activity.praiseCount = (int) resultList.get(0);
            // Like item 0, item 1 is unboxed by a cast, so it must be an Integer.
            activity.onlineCount = (int) resultList.get(1);
            List onlineList = (List) resultList
                    .get(2);
            List offlineList = (List) resultList
                    .get(3);

            activity.offlineCountText.setText(activity.praiseCount + "");
            activity.onlineCountText.setText(activity.onlineCount + "");

            // Each result builds new adapters, so a repeat call replaces both lists rather than
            // adding to them.
            activity.onlineAudienceAdapter = new AudienceAdapter(activity, onlineList);
            activity.offlineAudienceList.setAdapter(activity.onlineAudienceAdapter);
            ListViewUtils.setListViewHeight(activity.offlineAudienceList, 380);
            activity.offlineAudienceAdapter = new AudienceAdapter(activity, offlineList);
            activity.onlineAudienceList.setAdapter(activity.offlineAudienceAdapter);
            ListViewUtils.setListViewHeight(activity.onlineAudienceList, 10);
            activity.offlineAudienceAdapter.notifyDataSetChanged();
        } else {
            CommonUtils.logDebug("getAudienceListFromServer, 请求数据失败...");
            // Without retryOnFailure, a failed result is only logged.
            if (retryOnFailure) {
                activity.getAudienceListFromServer(true);
            }
        }
    }
}
