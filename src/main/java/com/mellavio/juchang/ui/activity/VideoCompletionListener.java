/*
 * When playback completes, this sets the player to the completion state and then calls
 * startMovieInfoWatch, in that order.
 */
package com.mellavio.juchang.ui.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoCompletionListener implements IMediaPlayer.OnCompletionListener {
    final VideoActivity activity;

    VideoCompletionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_COMPLETION_STATE);

        activity.startMovieInfoWatch();
    }
}
