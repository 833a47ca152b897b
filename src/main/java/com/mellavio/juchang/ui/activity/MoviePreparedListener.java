/*
 * Once the VOD source is prepared, switches VideoActivity to VOD mode, sizes the video view, marks
 * the player as prepared and attaches the control panel.
 */
package com.mellavio.juchang.ui.activity;

import android.media.MediaPlayer;

class MoviePreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoActivity activity;

    MoviePreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        activity.isVodMode = true;
        activity.isLiveMode = false;

        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();

        // Video wider than 9:16
        if ((width * 1.0 / height) - (9 * 1.0 / 16) > 0.01) {
            // For example, 1280x720 gives 1.778 - 0.5625, which is above 0.01, so the size is
            // applied. 720x1280 gives a difference of 0, so the view keeps its own size.
            activity.vodVideoView.setVideoSize(width, height);
        }

        activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_PREPARED_STATE);

        if (activity.vodVideoView != null) {
            activity.vodControlPanel.show(0);
        }
        activity.vodVideoView.setMediaController(activity.vodControlPanel);
        activity.vodControlPanel.hide();

        activity.bottomPanel.hide();
    }
}
