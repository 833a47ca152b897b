/*
 * On a successful feedback response, shows a thank-you toast, empties the feedback text box, then
 * finishes FeedbackActivity so the user leaves the screen.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;

class FeedbackSuccessListener implements Callback<String> {

    private final FeedbackActivity activity;

    FeedbackSuccessListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        activity.showToast("反馈发送成功，感谢您对聚场的支持！");
        activity.contentEdit.setText("");
        activity.finish();
    }
}
