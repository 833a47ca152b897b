/*
 * Callback that passes the received LiveVideo to VideoActivity.restartWith, so the activity
 * restarts with that content.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.Callback;

class RestartOnClosedListener implements Callback<LiveVideo> {

    private final VideoActivity activity;

    RestartOnClosedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(LiveVideo content) {
        activity.restartWith(content);
    }
}
