/*
 * Success callback for the liver card request. It parses the JSON response into a Liver, stores it
 * in the activity's userBean and binds it to the card.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.Callback;

class LiverCardDataListener implements Callback<String> {

    private final LiverCardInfoActivity activity;
    LiverCardDataListener(LiverCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        // A null response is ignored, which leaves userBean and the card unchanged.
        if (response == null) {
        } else {
            activity.userBean = Liver.parseLiverJson(response);
            activity.bindUserInfo(activity.userBean);
        }
    }
}
