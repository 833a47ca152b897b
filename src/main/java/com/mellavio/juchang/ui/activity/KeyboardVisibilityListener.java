/*
 * Switches VideoActivity between the comment input bar and the say-something bar as the soft
 * keyboard shows and hides. It does this only while the current video's status is LIVE.
 */
package com.mellavio.juchang.ui.activity;

import android.view.View;

import com.mellavio.juchang.ui.layout.KeyboardLayout;
import com.mellavio.juchang.ui.model.LiveVideo;

class KeyboardVisibilityListener implements KeyboardLayout.OnKeyboardStateChangeListener {

    private final VideoActivity activity;

    KeyboardVisibilityListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardVisibilityChanged(int keyboardType) {

        switch (keyboardType) {

            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                // For non-live videos the layouts stay as they are, so showing the keyboard does
                // not open the comment bar there.
                if (activity.videoBean.getStatus() == LiveVideo.VideoStatus.LIVE) {
                    activity.videoCommentLayout.setVisibility(View.VISIBLE);
                    activity.saySomethingLayout.setVisibility(View.GONE);
                }
                break;

            case KeyboardLayout.KEYBOARD_STATE_HIDE:

                // This is the reverse of the show case: the comment bar is hidden and the
                // say-something bar comes back.
                if (activity.videoBean.getStatus() == LiveVideo.VideoStatus.LIVE) {
                    activity.videoCommentLayout.setVisibility(View.GONE);
                    activity.saySomethingLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
