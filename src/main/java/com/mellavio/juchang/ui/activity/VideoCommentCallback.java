/*
 * Handles success for sending a comment on the video screen; it changes nothing on the activity,
 * and a null response would throw at contains.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.utils.Callback;

class VideoCommentCallback implements Callback<String> {
    final VideoActivity activity;

    VideoCommentCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String response) {
        if (response.contains("ok")) {

        }
    }
}
