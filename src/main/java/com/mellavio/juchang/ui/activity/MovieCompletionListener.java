/*
 * When the VOD video reaches its end, this resets the play button to its start icon and then hands
 * control to VideoActivity.startPlayback.
 */
package com.mellavio.juchang.ui.activity;

import android.media.MediaPlayer;

import com.mellavio.juchang.R;

class MovieCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoActivity activity;

    MovieCompletionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.playControlButton.setBackgroundResource(R.drawable.video_start);
        activity.startPlayback();
    }
}
