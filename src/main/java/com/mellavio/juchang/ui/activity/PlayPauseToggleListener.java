/*
 * Mirrors the controller's play state into VideoActivity. It stores the flag in isPlaying and
 * shows the pause icon while playing and the start icon while paused.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.layout.VideoControllerLayout;

class PlayPauseToggleListener implements VideoControllerLayout.PlayStateListener {

    private final VideoActivity activity;

    PlayPauseToggleListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayingChanged(boolean playing) {

        activity.isPlaying = playing;

        if (activity.isPlaying) {
            activity.playControlButton.setBackgroundResource(R.drawable.video_pause);
        } else {
            activity.playControlButton.setBackgroundResource(R.drawable.video_start);
        }
    }
}
